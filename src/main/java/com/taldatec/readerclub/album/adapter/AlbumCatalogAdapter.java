/*
 * Shows an album's chapters as RecyclerView rows, marking each one as locked or free to try and
 * highlighting the chapter that the shared VoicePlayer is playing. The constructor subscribes the
 * adapter to EventBus and registers a playback listener on the VoicePlayer singleton. Every
 * playback callback, and every purchase event for this book, rebinds all rows so that icons,
 * colours and locks are recomputed from current state. Callers set bookId, placeId and purchased,
 * then load rows with setCatalog or appendCatalog. They call release when the list is gone, which
 * undoes both registrations made in the constructor.
 */
package com.taldatec.readerclub.album.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrovia.commonlib.event.BuySuccessEvent;
import com.solrovia.commonlib.voice.PlayerController;
import com.solrovia.commonlib.voice.VoicePlayer;
import com.solrovia.commonlib.voice.VoiceTrack;
import com.taldatec.readerclub.R;
import com.taldatec.readerclub.album.model.ChapterList;
import com.taldatec.readerclub.util.UrlRouter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AlbumCatalogAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<ChapterList.ChapterFile> items = new ArrayList<ChapterList.ChapterFile>();
    private Context context;
    /**
     * When true, every row hides both the lock icon and the audition label, whatever each
     * chapter's license is. It starts false and is set by setPurchased or by a matching
     * BuySuccessEvent.
     */
    private boolean purchased;
    /**
     * Compared with the playing track's book and with a purchase event's book, and handed to the
     * chapter router on click.
     */
    private String bookId;
    /**
     * Passed unchanged to UrlRouter when a row is clicked.
     */
    private int placeId;

    public AlbumCatalogAdapter(Context context) {
        // The adapter stays registered with EventBus from this point until release is called.
        EventBus.getDefault().register(this);
        registerVoiceListener();
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CatalogViewHolder(LayoutInflater.from(context)
                .inflate(R.layout.item_album_catalog, parent, false));
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CatalogViewHolder viewHolder = (CatalogViewHolder) holder;
        viewHolder.bind(position);
    }

    private void registerVoiceListener() {
        // The class name serves as both keys, and release unbinds by the same name. Each callback
        // only calls notifyDataSetChanged, because bind reads the current track and isPlaying
        // itself.
        VoicePlayer.getInstance().addCallback(AlbumCatalogAdapter.class.getName(), AlbumCatalogAdapter.class.getName(), new PlayerController.PlaybackStateListener() {
            @Override
            public void onReady() {
                notifyDataSetChanged();
            }

            @Override
            public void onPaused() {
                notifyDataSetChanged();
            }

            @Override
            public void onError() {
                notifyDataSetChanged();
            }

            @Override
            public void onPlaybackComplete() {
                notifyDataSetChanged();
            }
        });
    }

    /**
     * Replaces the whole list. A null ChapterList is ignored, so the rows already shown stay.
     */
    public void setCatalog(ChapterList chapterList) {
        if (chapterList != null) {
            items.clear();
            notifyDataSetChanged();
            items.addAll(chapterList.getItems());
            notifyDataSetChanged();
        }
    }

    /**
     * Adds the chapters after the existing rows with no duplicate check, so appending the same
     * page twice shows its chapters twice.
     */
    public void appendCatalog(ChapterList chapterList) {
        if (chapterList != null) {
            items.addAll(chapterList.getItems());
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public void setPlaceId(int placeId) {
        this.placeId = placeId;
    }

    public void setPurchased(boolean purchased) {
        this.purchased = purchased;
    }

    /**
     * Runs on the main thread. Only an event whose bookId equals this adapter's bookId unlocks the
     * rows. Events with an empty bookId are dropped, and no event matches while bookId is still
     * null.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBuySucessEvent(BuySuccessEvent event) {
        if (event != null && !TextUtils.isEmpty(event.bookId)) {
            if (event.bookId.equals(bookId)) {
                purchased = true;
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Removes both the player callback and the EventBus subscription made in the constructor.
     */
    public void release() {
        VoicePlayer.getInstance().unbind(AlbumCatalogAdapter.class.getName());
        EventBus.getDefault().unregister(this);
    }

    class CatalogViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout catalogLayout;
        private ImageView voiceStatus;
        private TextView nameView;
        private ImageView lockIcon;
        private TextView auditionView;

        public CatalogViewHolder(View itemView) {
            super(itemView);
            catalogLayout = (LinearLayout) itemView.findViewById(R.id.ll_catalog);
            voiceStatus = (ImageView) itemView.findViewById(R.id.iv_voice_status);
            nameView = (TextView) itemView.findViewById(R.id.tv_name);
            lockIcon = (ImageView) itemView.findViewById(R.id.iv_catalog_lock);
            auditionView = (TextView) itemView.findViewById(R.id.tv_audition);
        }

        public void bind(int position) {
            final ChapterList.ChapterFile chapter = items.get(position);
            if (chapter != null) {
                if (context != null) {
                    if (purchased) {
                        lockIcon.setVisibility(View.GONE);
                        auditionView.setVisibility(View.GONE);
                    } else {
                        // TextUtils.equals is null-safe. License "1" shows the lock icon, and any
                        // other value, including null, shows the audition label.
                        if (TextUtils.equals(chapter.getLicense(), "1")) {
                            lockIcon.setVisibility(View.VISIBLE);
                            auditionView.setVisibility(View.GONE);
                        } else {
                            lockIcon.setVisibility(View.GONE);
                            auditionView.setVisibility(View.VISIBLE);
                        }
                    }
                    VoiceTrack track = VoicePlayer.getInstance().getCurrentItem();
                    nameView.setText(chapter.getName());
                    catalogLayout.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // bookId and placeId are read from the fields when the row is
                            // clicked, not when it is bound.
                            UrlRouter.openChapterFromShelf(context, bookId, chapter.getChapterId(), true, placeId);
                        }
                    });
                    // All four tests must pass for the play icon and the blue text. For example,
                    // if the player is playing chapter 7 of book "b1", row 7 of "b1" is
                    // highlighted. After onPaused triggers a rebind, isPlaying fails and the row
                    // shows the stop icon again.
                    if (track != null && TextUtils.equals(track.getBookId(), bookId) && track.getChapterId() == chapter.getChapterId() && VoicePlayer.getInstance().isPlaying()) {
                        voiceStatus.setImageResource(R.drawable.icon_album_detail_paly);
                        nameView.setTextColor(context.getResources().getColor(R.color.color_32a6ff));
                    } else {
                        nameView.setTextColor(context.getResources().getColor(R.color.custom_black));
                        voiceStatus.setImageResource(R.drawable.icon_album_detail_stop);
                    }
                    nameView.setText(chapter.getName());
                }
            }
        }
    }
}
