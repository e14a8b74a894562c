/*
 * Holder with no extra state, used for the last row of ClassifyAdapter, the bottom divider.
 */
package com.taldatec.readerclub.classify;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class BottomDividerViewHolder extends RecyclerView.ViewHolder {
    public BottomDividerViewHolder(View itemView) {
        super(itemView);
    }
}
