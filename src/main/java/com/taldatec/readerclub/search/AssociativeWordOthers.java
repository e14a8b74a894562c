/*
 * Binds one suggested-word row. The name is shown with the lookup text highlighted. A tap posts an
 * AssociativeWordEvent carrying that name on the default EventBus, and SearchActivity receives it
 * to fill the input and run a full search.
 */
package com.taldatec.readerclub.search;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.solrovia.commonlib.event.AssociativeWordEvent;
import com.solrovia.commonlib.utils.DeviceUtils;
import com.solrovia.commonlib.utils.TextHelper;
import com.taldatec.readerclub.R;

import org.greenrobot.eventbus.EventBus;

public class AssociativeWordOthers extends RecyclerView.ViewHolder {

    private TextView nameText;
    private View rootView;

    public AssociativeWordOthers(View rootView) {
        super(rootView);
        nameText = (TextView) rootView.findViewById(R.id.tv_name);
        this.rootView = rootView;
    }

    public void bind(final String name ,String keyword) {
        nameText.setText(DeviceUtils.highlightKeyword(TextHelper.toDisplayText(name), keyword, R.color.search_associative_color));
        // The listener captures name, so each bind replaces it with the current word.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new AssociativeWordEvent(name));
            }
        });
    }
}
