/*
 * Builds a GridView from the loaded emoji list and reports each tap to the host activity. The grid
 * shows EmojiUtils.getEmojis() as it is when the view is created, so EmojiUtils.init has to run
 * first; an empty list gives an empty grid.
 */
package com.solrovia.commonlib.utils.emoji;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;

import com.solrovia.commonlib.R;

/**
 * Grid of the EmojiUtils set; a tap hands the emoji to the host activity.
 */
public class EmojiGridFragment extends Fragment {

    public interface OnEmojiClickListener {
        void onEmojiconClicked(String emoji);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        GridView grid = (GridView) inflater.inflate(R.layout.emoji_grid_fragment, container, false);
        // ArrayAdapter with only a layout id needs R.layout.emoji_item to be a TextView, and each
        // cell's text is the emoji string itself.
        final ArrayAdapter<String> adapter = new ArrayAdapter<String>(inflater.getContext(), R.layout.emoji_item,
                EmojiUtils.getEmojis());
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The host is checked at tap time; a detached fragment (null activity) or a host
                // without the listener drops the tap silently.
                if (getActivity() instanceof OnEmojiClickListener) {
                    ((OnEmojiClickListener) getActivity()).onEmojiconClicked(adapter.getItem(position));
                }
            }
        });
        return grid;
    }
}
