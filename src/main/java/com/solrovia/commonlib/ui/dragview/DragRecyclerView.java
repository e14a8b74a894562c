/*
 * Attaches an ItemTouchHelper whose callback allows drag but no swipe, and only for holders that
 * report themselves draggable. During a drag the callback remembers the start position and the
 * latest target; on release it compares the two to choose between onDragEnd and onDragCancel.
 */
package com.solrovia.commonlib.ui.dragview;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.AttributeSet;

/**
 * A RecyclerView whose items can be reordered by long-press dragging. An item can be dragged when
 * its holder is a DragViewHolder that says so; each step of the drag is passed to the adapter's
 * DragListener.onItemMove, and the holder hears onDragStart and then onDragEnd, or onDragCancel
 * when it is dropped where it started.
 */
public class DragRecyclerView extends RecyclerView {

    public DragRecyclerView(Context context) {
        this(context, null);
    }

    public DragRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The helper's default callback settings start a drag on long press.
        new ItemTouchHelper(new DragCallback()).attachToRecyclerView(this);
    }

    public void setOnRecyclerItemClickListener(OnRecyclerItemClickListener listener) {
        addOnItemTouchListener(listener);
    }

    private class DragCallback extends ItemTouchHelper.Callback {

        /**
         * Adapter positions of the current drag; NO_POSITION while nothing is dragged.
         */
        private int dragFrom = NO_POSITION;
        private int dragTo = NO_POSITION;

        @Override
        public int getMovementFlags(RecyclerView recyclerView, ViewHolder viewHolder) {
            if (!(viewHolder instanceof DragViewHolder) || !((DragViewHolder) viewHolder).isDraggable()) {
                // Zero flags keep the item fixed, which is what makes the DragViewHolder casts in
                // the later callbacks hold.
                return 0;
            }
            int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
            if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
                dragFlags |= ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
            }
            // Swipe flags are 0, so the helper never swipes an item.
            return makeMovementFlags(dragFlags, 0);
        }

        @Override
        public boolean onMove(RecyclerView recyclerView, ViewHolder viewHolder, ViewHolder target) {
            // The adapter must implement DragListener, or the cast below fails.
            dragTo = target.getAdapterPosition();
            ((DragListener) recyclerView.getAdapter()).onItemMove(viewHolder.getAdapterPosition(), dragTo);
            return true;
        }

        @Override
        public void onSwiped(ViewHolder viewHolder, int direction) {
        }

        @Override
        public void onSelectedChanged(ViewHolder viewHolder, int actionState) {
            super.onSelectedChanged(viewHolder, actionState);
            if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
                dragFrom = viewHolder.getAdapterPosition();
                // dragTo starts equal to dragFrom, so a drop without any move counts as a cancel.
                dragTo = dragFrom;
                ((DragViewHolder) viewHolder).onDragStart();
            }
        }

        @Override
        public void clearView(RecyclerView recyclerView, ViewHolder viewHolder) {
            super.clearView(recyclerView, viewHolder);
            // Only the final target counts: dragging from 2 to 3 and back to 2 leaves dragTo at 2
            // and gives onDragCancel.
            if (dragFrom != dragTo) {
                ((DragViewHolder) viewHolder).onDragEnd();
            } else {
                ((DragViewHolder) viewHolder).onDragCancel();
            }
            // Reset so the next drag starts from NO_POSITION.
            dragFrom = NO_POSITION;
            dragTo = NO_POSITION;
        }
    }
}
