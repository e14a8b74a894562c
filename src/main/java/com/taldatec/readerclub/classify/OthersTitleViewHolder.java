/*
 * Holds the title row above the other categories. setTitleVisibility changes only the view's
 * visibility flag, not its height.
 */
package com.taldatec.readerclub.classify;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * @info:发现页其它分类标题行ViewHolder
 */

public class OthersTitleViewHolder extends RecyclerView.ViewHolder {
    View titleView;
    public OthersTitleViewHolder(View itemView) {
        super(itemView);
        titleView = itemView;
    }

    public void setTitleVisibility(int visibility){
        titleView.setVisibility(visibility);
    }
}
