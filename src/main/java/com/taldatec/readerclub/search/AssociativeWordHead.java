/*
 * Holds the header row at position 0 of the associative list; it binds no data.
 */
package com.taldatec.readerclub.search;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class AssociativeWordHead extends RecyclerView.ViewHolder {

    public AssociativeWordHead(View itemView) {
        super(itemView);
    }
}
