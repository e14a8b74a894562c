/*
 * Adds nothing to GridLayoutManager: both constructors hand their arguments straight to it, so a
 * grid built with this class lays out exactly like the library one.
 */
package com.solrovia.commonlib.widget;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

/**
 * The GridLayoutManager of the app's grids.
 */
public class CustomGridLayoutManager extends GridLayoutManager {

    public CustomGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    /**
     * orientation and reverseLayout mean what they mean in GridLayoutManager's own four-argument
     * constructor.
     */
    public CustomGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }
}
