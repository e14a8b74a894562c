/*
 * Shows category tags as selectable chips that can be dragged to reorder them, and highlights the
 * tag whose index equals selectedPosition. As a tag is dragged past others, the drag framework
 * calls onItemMove, which reorders the tags list in place by adjacent swaps. The holder's drag-end
 * callback then rebinds all rows. The constructor keeps the list it is given without making a
 * copy, and getTags returns that same list, so the caller sees the order produced by dragging.
 */
package com.taldatec.readerclub.classify.twoclassify.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solrovia.commonlib.ui.dragview.DragListener;
import com.solrovia.commonlib.ui.dragview.DragViewHolder;
import com.taldatec.readerclub.R;
import com.taldatec.readerclub.classify.twoclassify.model.ClassifyItem;

import java.util.Collections;
import java.util.List;

public class TwoClassifyTagAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements DragListener {
    private Context context;
    private List<ClassifyItem> tags;
    /**
     * Index of the highlighted tag; bind compares it to each holder's bound position.
     */
    private int selectedPosition;

    public TwoClassifyTagAdapter(Context context, List<ClassifyItem> tags, int selectedPosition) {
        this.context = context;
        this.tags = tags;
        this.selectedPosition = selectedPosition;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TwoClassifyTagHolder(View.inflate(context, R.layout.xmly_tab_item, null));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof TwoClassifyTagHolder) {
            ((TwoClassifyTagHolder) holder).bind(position);
        }
    }

    @Override
    public int getItemCount() {
        // A null tag list counts as empty.
        return (tags == null ? 0 : tags.size());
    }

    /**
     * Returns the adapter's own list, including any reordering done by dragging.
     */
    public List<ClassifyItem> getTags() {
        return tags;
    }

    @Override
    public void onItemMove(int fromPostion, int toPostion) {
        // Positions index the list directly, and the list is reordered only when both from and to
        // are 1 or more, so the first tag stays in place. Example: moving 3 to 1 swaps list
        // indices 3 and 2, then 2 and 1.
        if (fromPostion > 0 && toPostion > 0) {
            if (fromPostion < toPostion) {
                for (int i = fromPostion; i < toPostion; i++) {
                    Collections.swap(tags, i, i + 1);
                }
            } else {
                if (fromPostion > toPostion) {
                    for (int i = fromPostion; i > toPostion; i--) {
                        Collections.swap(tags, i, i - 1);
                    }
                }
            }
        }
        notifyItemMoved(fromPostion, toPostion);
    }

    /**
     * Triggers a full rebind, so the previously highlighted tag loses its highlight and the new
     * one gains it.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    public class TwoClassifyTagHolder extends RecyclerView.ViewHolder implements DragViewHolder {

        private RelativeLayout categoryLayout;
        private TextView nameView;
        /**
         * Position from the last bind, or -1 until the holder is bound; isDraggable and
         * getBoundPosition read it.
         */
        private int position = -1;

        public TwoClassifyTagHolder(View itemView) {
            super(itemView);
            initViews();
        }

        private void initViews() {
            categoryLayout = (RelativeLayout) itemView.findViewById(R.id.rl_category);
            nameView = (TextView) itemView.findViewById(R.id.item_name);
        }

        /**
         * A null tag leaves the name text as it was last bound, but the background and text colour
         * are still set from the selection.
         */
        public void bind(int position) {
            this.position = position;
            ClassifyItem tag = tags.get(position);

            if (tag != null) {
                nameView.setText(tag.getName());
            }

            // Both branches set the background and the colour, since a reused holder may have been
            // the selected one.
            if (this.position == selectedPosition) {
                categoryLayout.setBackgroundResource(R.drawable.xmly_tab_item_selected_shape);
                nameView.setTextColor(context.getResources().getColor(R.color.custom_white));
            } else {
                categoryLayout.setBackgroundResource(R.drawable.xmly_tab_item_shape);
                nameView.setTextColor(context.getResources().getColor(R.color.color_666666));
            }

        }

        @Override
        public void onDragStart() {

        }

        @Override
        public void onDragEnd() {
            // Rebinds, so each tag's bound position is its place in the new order.
            notifyDataSetChanged();
        }

        @Override
        public void onDragCancel() {

        }

        @Override
        public boolean isDraggable() {
            // The first tag stays in place, as onItemMove keeps it.
            return position > 0;
        }

        /**
         * Returns -1 for a holder that has not been bound yet.
         */
        public int getBoundPosition() {
            return position;
        }
    }
}
