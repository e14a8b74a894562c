/*
 * Lists the sleep timer choices from a string array resource, one row per label. The row whose
 * index equals the timer's current mode is marked and shows the remaining time. Tapping a row
 * starts the timer with that row's index as its mode, redraws every row so the mark moves, and
 * posts a SleepTimerChangedEvent for other listeners.
 */
package com.taldatec.readerclub.detail;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solrovia.commonlib.event.SleepTimerChangedEvent;
import com.solrovia.commonlib.voice.SleepTimer;
import com.solrovia.commonlib.voice.VoicePlayer;
import com.solrovia.commonlib.voice.VoiceTrack;
import com.taldatec.readerclub.R;
import com.taldatec.readerclub.voice.VoiceConstants;

/**
 * 闹钟列表
 *
 */
public class ClockAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;

    /**
     * Loaded once in the constructor. Its order defines the mode numbers, since a row's index is
     * the mode passed to startTimer.
     */
    private String[] clockLabels;

    public ClockAdapter(Context context) {
        this.context = context;
        clockLabels = context.getResources().getStringArray(R.array.clock_array);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ClockViewHolder(LayoutInflater.from(context).inflate(R.layout.item_clock_list, parent, false));
    }

    /**
     * Errors from unbind are only printed, so the base recycle call still runs.
     */
    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        try {
            if (holder instanceof ClockViewHolder) {
                ((ClockViewHolder) holder).unbind();
            }
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
        super.onViewRecycled(holder);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((ClockViewHolder) holder).bind(position);
    }

    /**
     * Returns 0 if the array is null, otherwise one row per label.
     */
    @Override
    public int getItemCount() {
        return clockLabels == null ? 0 : clockLabels.length;
    }

    class ClockViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private View divider;
        private RelativeLayout clockLayout;
        private View playingMark;
        private TextView timeView;
        private TextView titleView;
        /**
         * Index of the row last bound; onClick passes it to startTimer as the mode.
         */
        private int clockIndex;

        public ClockViewHolder(View view) {
            super(view);
            bindViews(view);
        }

        private void bindViews(View view) {
            divider = view.findViewById(R.id.divider);
            clockLayout = (RelativeLayout) view.findViewById(R.id.ll_clock);
            playingMark = view.findViewById(R.id.mark);
            timeView = (TextView) view.findViewById(R.id.tv_time);
            titleView = (TextView) view.findViewById(R.id.tv_title);
            clockLayout.setOnClickListener(this);
        }


        public void bind(int index) {
            // the entry at index 1 is hidden while the current track has play type 1
            boolean hide = false;
            if (index == 1) {
                VoiceTrack track = VoicePlayer.getInstance().getCurrentItem();
                if (track != null) {
                    if (track.getPlayType() == VoiceConstants.PLAY_TYPE_SINGLE) {
                        hide = true;
                    }
                }
            }
            // Hiding both the row and its divider collapses the entry completely; the else branch
            // restores both, because holders are reused for other indexes.
            if (hide) {
                clockLayout.setVisibility(View.GONE);
                divider.setVisibility(View.GONE);
            } else {
                clockLayout.setVisibility(View.VISIBLE);
                divider.setVisibility(View.VISIBLE);
            }

            this.clockIndex = index;
            // Only the row for the active mode binds the time view to the timer, so the countdown
            // appears on that row alone.
            if (index == SleepTimer.getInstance().getMode()) {
                playingMark.setVisibility(View.VISIBLE);
                timeView.setVisibility(View.VISIBLE);
                titleView.setSelected(true);
                SleepTimer.getInstance().bindTimeView(timeView);
            } else {
                playingMark.setVisibility(View.GONE);
                timeView.setVisibility(View.GONE);
                titleView.setSelected(false);
            }
            // Indexing the labels is in range for every bound row, because getItemCount equals the
            // array length.
            titleView.setText(clockLabels[index]);
        }

        public void unbind() {

        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ll_clock:
                    // notifyDataSetChanged rebinds all rows, so the old selection loses its mark
                    // and the tapped row gains it.
                    SleepTimer.getInstance().startTimer(clockIndex);
                    notifyDataSetChanged();
                    org.greenrobot.eventbus.EventBus.getDefault().post(new SleepTimerChangedEvent());
                    break;
                default:
                    break;
            }
        }
    }
}
