/*
 * Adapter for the sub-item grid inside one recommended category. It creates one
 * RecommendRecycleViewItemViewHolder per item and gives every holder the same cell size, derived
 * from containerWidth.
 */
package com.taldatec.readerclub.classify;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.solrovia.commonlib.utils.DensityUtil;
import com.taldatec.readerclub.R;
import com.taldatec.readerclub.classify.model.CategoryItem;

import java.util.List;

/**
 * @info:推荐分类节点item-items的Adapter，列宽度相同，每行为3列
 */

public class ClassifyRecommendItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private LayoutInflater inflater;
    private List<CategoryItem> items;
    private int containerWidth;
    private int itemWidth = 0;

    public ClassifyRecommendItemAdapter(Context context, List<CategoryItem> items, int containerWidth) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.items = items;
        this.containerWidth = containerWidth;
        // Computed once; every holder created later reads the same itemWidth.
        computeItemWidth();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof RecommendRecycleViewItemViewHolder) {
            ((RecommendRecycleViewItemViewHolder) holder).bind(items.get(position));
        }
    }

    @Override
    public int getItemCount() {
        // items comes from RecommendItemViewHolder as a non-empty list of at most six entries.
        return items.size();
    }

    //根据容器尺寸减去1dp间隔计算子项尺寸
    private void computeItemWidth() {
        // A container width of 0 or less leaves itemWidth at 0, which the holder treats as wrap
        // content. Otherwise one 1dp gap is removed and the rest is halved: with 267 px and 1dp =
        // 3 px, (267 - 3) / 2 = 132 px.
        if (containerWidth > 0) {
            itemWidth = (containerWidth - DensityUtil.dip2px(1.0F)) / 2;
        }
    }

    //创建item单元对应的ViewHolder
    RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
        // The holder uses this width as its row height.
        return new RecommendRecycleViewItemViewHolder(context, inflater.inflate(R.layout.classify_recommend_recycleview_item, parent, false), itemWidth);
    }
}
