package com.solrovia.commonlib.ui.dragview;

/**
 * Implemented by the adapter of a DragRecyclerView to reorder its data when an item is dragged.
 */
public interface DragListener {
    void onItemMove(int fromPosition, int toPosition);
}
