/*
 * Shows one recommended category. It has a square first cell with an icon and a name that opens
 * the category, plus a three-column grid of up to six sub-categories fed by
 * ClassifyRecommendItemAdapter. bind fills the first cell and rebuilds the grid, or clears the
 * grid when there are no sub-items.
 */
package com.taldatec.readerclub.classify;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.solrovia.commonlib.ui.dragview.decoration.SpacesItemDecoration;
import com.solrovia.commonlib.utils.DensityUtil;
import com.solrovia.commonlib.utils.ImageLoader;
import com.solrovia.commonlib.utils.TextHelper;
import com.solrovia.commonlib.widget.CustomGridLayoutManager;
import com.taldatec.readerclub.R;
import com.taldatec.readerclub.classify.model.CategoryItem;

import java.util.List;

/**
 * 推荐节点子item有一个网格列表的ViewHolder
 */

public class RecommendItemViewHolder extends RecyclerView.ViewHolder {
    private CategoryItem item;
    private ImageView iconView;
    private TextView titleView;
    private LinearLayout firstItemView;
    private RecyclerView recyclerView;
    private Context context;
    private int itemSize;
    private ClassifyRecommendItemAdapter itemAdapter;

    public RecommendItemViewHolder(Context context, View view, int itemWidth) {
        super(view);
        this.context = context;
        // itemSize is the column width. It sizes the first cell here and is passed to the sub-item
        // adapter as its container width.
        this.itemSize = itemWidth;
        iconView = (ImageView) view.findViewById(R.id.icon);
        titleView = (TextView) view.findViewById(R.id.title);
        recyclerView = (RecyclerView) view.findViewById(R.id.classify_recommend_item_recycleview);
        firstItemView = (LinearLayout) view.findViewById(R.id.classify_recommend_first);
        // With itemSize 0 or less, the first cell keeps the size from its layout.
        if (itemSize > 0) {
            firstItemView.getLayoutParams().width = itemSize;
            firstItemView.getLayoutParams().height = itemSize;
        }
        firstItemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //当前item是显示标签；
                if (!item.getUrl().contains("&showtag=")) {
                    item.setUrl(item.getUrl() + "&showtag=1");
                }
                ClassifyHistory.openCategory(RecommendItemViewHolder.this.context, item);
            }
        });
    }

    public void bind(CategoryItem item) {
        this.item = item;
        if (this.item != null) {
            titleView.setText(TextHelper.toDisplayText(this.item.getName()));
            if (!TextUtils.isEmpty(item.getImg())) {
                ImageLoader.getInstance().displayImage(context, iconView, item.getImg(), R.drawable.icon_catetory_default);
            } else {
                Glide.clear(iconView);
                iconView.setImageResource(R.drawable.icon_catetory_default);
            }
            // Sub-items are optional. Without them, the grid is emptied.
            List<CategoryItem> subItems = this.item.getItems();
            if (null != subItems && !subItems.isEmpty()) {
                //仅仅显示6项
                subItems = subItems.size() > 6 ? subItems.subList(0, 6) : subItems;
                setupSubItems(subItems);
            } else {
                // Holders are recycled, so without clearing the adapter a reused holder would keep
                // the previous item's grid.
                recyclerView.setAdapter(null);
            }
        }
    }

    //设置子item数量显示
    private void setupSubItems(List<CategoryItem> items) {
        // Each bind sets a new three-column layout manager and adapter.
        GridLayoutManager layoutManager = new CustomGridLayoutManager(context, 3, GridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        //divider
        int itemDividerWidth = DensityUtil.dip2px(1.0F);
        // Added only once, because item decorations stack and a recycled holder would otherwise
        // gain another gap on every bind.
        if (recyclerView.getItemDecorationCount() == 0) {
            recyclerView.addItemDecoration(new SpacesItemDecoration(itemDividerWidth, itemDividerWidth));
        }
        // itemSize becomes containerWidth, so each sub-cell is (itemSize - 1dp) / 2 high.
        itemAdapter = new ClassifyRecommendItemAdapter(context, items, itemSize);
        recyclerView.setAdapter(itemAdapter);
    }
}
