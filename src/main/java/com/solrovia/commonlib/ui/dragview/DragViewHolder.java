package com.solrovia.commonlib.ui.dragview;

/**
 * Implemented by the view holders of a DragRecyclerView. Only holders that say they are draggable
 * can be picked up with a long press.
 */
public interface DragViewHolder {
    void onDragStart();

    void onDragEnd();

    void onDragCancel();

    boolean isDraggable();
}
