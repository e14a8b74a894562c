/*
 * Holds the list of recommended categories in the recommend row of ClassifyAdapter. It builds a
 * ClassifyRecommendAdapter over the items and uses the column width as the cell size.
 */
package com.taldatec.readerclub.classify;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.solrovia.commonlib.widget.CustomLinearLayoutManager;
import com.taldatec.readerclub.R;
import com.taldatec.readerclub.classify.model.CategoryItem;

import java.util.List;

/**
 * 发现页类别-推荐ViewHolder
 */

public class RecommendViewHolder extends RecyclerView.ViewHolder {
    //相关Adapter
    private ClassifyRecommendAdapter adapter;
    //item宽度
    private int itemSize = 0;

    private RecyclerView recyclerView;
    private Context context;
    private List<CategoryItem> items;

    public RecommendViewHolder(Context context, View itemView, int itemSize) {
        super(itemView);
        this.context = context;
        this.itemSize = itemSize;
        recyclerView = (RecyclerView) itemView.findViewById(R.id.classify_recommend_RecyclerView);
    }

    public void bind(List<CategoryItem> items) {
        this.items = items;
        // A null or empty list leaves whatever list was set before; only a non-empty list rebuilds
        // it.
        if (this.items != null && !this.items.isEmpty()) {
            setupList(this.items);
        }
    }

    //设置列表显示
    public void setupList(List<CategoryItem> items) {
        CustomLinearLayoutManager layoutManager = new CustomLinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new ClassifyRecommendAdapter(context, items, itemSize);
        recyclerView.setHasFixedSize(true);
        // Nested scrolling is turned off so that the inner list does not take scroll gestures
        // inside the outer list.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setAdapter(adapter);
    }
}
