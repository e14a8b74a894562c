/*
 * Shows one sub-category name in the recommend grid and opens it on click. The row height is set
 * from the size given at construction.
 */
package com.taldatec.readerclub.classify;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solrovia.commonlib.utils.TextHelper;
import com.taldatec.readerclub.R;
import com.taldatec.readerclub.classify.model.CategoryItem;

/**
 * 推荐节点子项ViewHolder
 */

public class RecommendRecycleViewItemViewHolder extends RecyclerView.ViewHolder {
    private CategoryItem item;
    private TextView titleView;
    private Context context;
    private int itemHeight;
    private View rootView;

    public RecommendRecycleViewItemViewHolder(Context context, View view, int itemWidth) {
        super(view);
        this.context = context;
        this.rootView = view;
        titleView = (TextView) view.findViewById(R.id.title);
        this.itemHeight = itemWidth;
        // Sets the height right away. The width comes from the existing layout params, or is match
        // parent when there are none.
        setItemVisibility(View.VISIBLE);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //当前item是显示标签；
                if (!item.getUrl().contains("&showtag=")) {
                    item.setUrl(item.getUrl() + "&showtag=1");
                }
                ClassifyHistory.openCategory(RecommendRecycleViewItemViewHolder.this.context, item);
            }
        });
    }

    public void bind(CategoryItem item) {
        this.item = item;
        if (this.item != null) {
            // A null item leaves the title text from the previous bind.
            titleView.setText(TextHelper.toDisplayText(this.item.getName()));
        }
    }

    public void setItemVisibility(int visibility) {
        ViewGroup.LayoutParams lp = rootView.getLayoutParams();
        // A height of 0 or less falls back to wrap content, and GONE collapses the row to height
        // 0. With itemHeight 132, a visible row is 132 px high.
        int val = itemHeight > 0 ? itemHeight : ViewGroup.LayoutParams.WRAP_CONTENT;
        if (lp == null) {
            lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, val);
        }
        if (visibility == View.GONE) {
            lp.height = 0;
        } else {
            lp.height = val;
        }
        rootView.setLayoutParams(lp);
    }
}
