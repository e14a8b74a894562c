/*
 * Shows the stored category history as clickable tags. refreshTags reloads the list from
 * ClassifyHistory, keeps it in historyItems and rebuilds the tag names and colors. A tag click
 * looks up the item at the same index and opens it, which also moves that item to the front of the
 * stored history. When there is no history, the whole row is hidden by collapsing its height.
 */
package com.taldatec.readerclub.classify;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import co.lujun.androidtagview.TagContainerLayout;

import com.taldatec.util.UrlBuilder;
import com.taldatec.readerclub.R;
import com.taldatec.readerclub.classify.model.CategoryItem;
import com.taldatec.readerclub.search.TagClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的历史
 */

public class HistoryViewHolder extends RecyclerView.ViewHolder {
    /**
     * Snapshot from the last refreshTags. Tag positions index into it, so it must match the tags
     * on screen.
     */
    private List<CategoryItem> historyItems;
    private List<String> tagNames = new ArrayList<>();
    /**
     * One color triple per tag, kept in parallel with tagNames.
     */
    private List<int[]> tagColors = new ArrayList<>();

    private Context context;
    private View rootView;
    private TagContainerLayout tagContainer;


    public HistoryViewHolder(Context context, View itemView) {
        super(itemView);
        this.context = context;
        this.rootView = itemView;
        tagContainer = (TagContainerLayout) rootView.findViewById(R.id.history_tag);
        tagContainer.setOnTagClickListener(new TagClickListener() {
            @Override
            public void onTagClick(int position, String text) {
                super.onTagClick(position, text);
                //历史标签点击跳转
                if (historyItems != null) {
                    // position is the tag index, which matches historyItems as of the last
                    // refresh.
                    CategoryItem item = historyItems.get(position);
                    if (item != null) {
                        new UrlBuilder().setUrl(item.getUrl());
                        ClassifyHistory.openCategory(HistoryViewHolder.this.context, item);
                    }
                }
            }
        });
    }

    private void setContainerVisibility(int visibility) {
        rootView.setVisibility(visibility);
        ViewGroup.LayoutParams lp = rootView.getLayoutParams();
        // A view that is not yet laid out may have no layout params, so default ones are made.
        if (lp == null) {
            lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        if (visibility == View.GONE) {
            // The height is set to 0 as well as the view being GONE, so the row takes no space in
            // the list. Showing it again restores wrap content.
            lp.height = 0;
        } else {
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        rootView.setLayoutParams(lp);
    }

    public void refreshTags() {
        // Stored history holds at most three items, so there are at most three tags.
        historyItems = ClassifyHistory.loadHistory();
        boolean hasData = historyItems != null && historyItems.size() > 0;
        if (hasData) {
            // The lists are only cleared when there is data. With empty history the row is hidden
            // and the old tag lists stay as they were.
            tagNames.clear();
            tagColors.clear();
            setContainerVisibility(View.VISIBLE);
            for (int i = 0; i < historyItems.size(); i++) {
                tagNames.add(historyItems.get(i).getName());
                tagColors.add(createTagColors());
            }
            tagContainer.setTags(tagNames, tagColors);
        } else {
            setContainerVisibility(View.GONE);
        }
    }

    public int[] createTagColors() {
        // The same three colors are built for every tag.
        return new int[]{
                context.getResources().getColor(R.color.color_f8f8f8),
                context.getResources().getColor(R.color.classify_history_bd),
                context.getResources().getColor(R.color.common_default_textcolor)
        };
    }
}
