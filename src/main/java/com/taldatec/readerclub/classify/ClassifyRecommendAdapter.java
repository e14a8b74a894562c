/*
 * Lists the recommended categories with one RecommendItemViewHolder per item, and each holder gets
 * the same itemSize for its first cell. There is only one view type, so every position is built
 * and bound the same way.
 */
package com.taldatec.readerclub.classify;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.taldatec.readerclub.R;
import com.taldatec.readerclub.classify.model.CategoryItem;

import java.util.List;

/**
 * @info:推荐分类列表Adapter；item为4列的推荐列表
 */

public class ClassifyRecommendAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private LayoutInflater inflater;
    private List<CategoryItem> items;
    private int itemSize;

    public ClassifyRecommendAdapter(Context context, List<CategoryItem> items, int itemSize) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.items = items;
        // itemSize is the column width from ClassifyAdapter, passed to each holder unchanged.
        this.itemSize = itemSize;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof RecommendItemViewHolder) {
            ((RecommendItemViewHolder) holder).bind(items.get(position));
        }
    }

    @Override
    public int getItemCount() {
        // items must be non-null here; RecommendViewHolder only builds this adapter for a
        // non-empty list.
        return items.size();
    }

    //创建item单元对应的ViewHolder
    private RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent) {
        return new RecommendItemViewHolder(context, inflater.inflate(R.layout.classify_recommend_item, parent, false), itemSize);
    }
}
