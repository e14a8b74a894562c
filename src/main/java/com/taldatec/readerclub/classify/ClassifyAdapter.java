/*
 * Feeds the category screen's RecyclerView with a fixed row layout. Position 0 is the history
 * block, 1 the recommend block and 2 the title of the other categories. Positions 3 to n+2 hold
 * one row per other category, and the last position is a bottom divider. getItemViewType maps
 * positions to the five view type constants, onCreateViewHolder builds the matching holder, and
 * onBindViewHolder fills it by position. The recommend and other-category holders get a cell size
 * that is computed once from the screen's shorter side.
 */
package com.taldatec.readerclub.classify;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.solrovia.commonlib.utils.DensityUtil;
import com.solrovia.commonlib.utils.DeviceInfo;
import com.taldatec.readerclub.R;
import com.taldatec.readerclub.classify.model.CategoryItem;

import java.util.ArrayList;
import java.util.List;

public class ClassifyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type codes. ClassifyFragment's span lookup also reads viewTypeOthers to give those rows
     * one of four columns.
     */
    public static final int viewTypeHistory = 0;
    public static final int viewTypeRecommend = 1;
    public static final int viewTypeOthersTitle = 2;
    public static final int viewTypeOthers = 3;
    public static final int viewTypeBottomDivider = 4;

    private Context context;
    private LayoutInflater inflater;
    private List<CategoryItem> recommendItems;
    private List<CategoryItem> othersItems;
    /**
     * Keeps the last history holder created so that getHistoryViewHolder can refresh it when
     * history changes. It is replaced if the row is created again.
     */
    private HistoryViewHolder historyViewHolder;

    private int itemWidth = 0;
    private int itemHeight = 0;

    public ClassifyAdapter(Context context, List<CategoryItem> recommendItems, List<CategoryItem> othersItems) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);

        this.recommendItems = recommendItems;
        this.othersItems = othersItems;
        computeItemWidth();

        // A null others list is replaced with an empty one so getItemViewType can call size()
        // without a check. recommendItems stays as given and may be null.
        if (this.othersItems == null) {
            this.othersItems = new ArrayList<>();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        final RecyclerView.ViewHolder viewHolder;

        switch (viewType) {
            case viewTypeHistory:
                viewHolder = createHistoryViewHolder(parent);
                break;
            case viewTypeRecommend:
                viewHolder = createRecommendViewHolder(parent);
                break;
            case viewTypeOthersTitle:
                viewHolder = createOthersTitleViewHolder(parent);
                break;
            case viewTypeOthers:
                viewHolder = createOthersViewHolder(parent);
                break;
            case viewTypeBottomDivider:
                viewHolder = createBottomDividerViewHolder(parent);
                break;
            default:
                // An unknown type yields a null holder; getItemViewType only returns the five
                // constants above.
                viewHolder = null;
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Both position and holder class are checked, so a holder of the wrong type for its
        // position is left unbound. The title and divider rows need no binding. Other-category
        // rows map position p to othersItems index p - 3, so position 3 shows the first item.
        if (position == 0 && holder instanceof HistoryViewHolder) {
            ((HistoryViewHolder) holder).refreshTags();
        } else if (position == 1 && holder instanceof RecommendViewHolder) {
            ((RecommendViewHolder) holder).bind(recommendItems);
        } else if (position > 2 && holder instanceof OthersViewHolder && othersItems != null) {
            //位置3开始是其它分类
            ((OthersViewHolder) holder).bind(othersItems.get(position - 3));
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return viewTypeHistory;
        } else if (position == 1) {
            return viewTypeRecommend;
        } else if (position == 2) {
            return viewTypeOthersTitle;
        } else if (position > 2 && position < othersItems.size() + 3) {
            return viewTypeOthers;
        } else {
            //加底部多余空间分割条
            return viewTypeBottomDivider;
        }

    }

    /**
     * The count is the others size plus four fixed rows (history, recommend, title, divider), so 5
     * items give 9 rows.
     */
    @Override
    public int getItemCount() {
        //item数是其它分类数目加上历史、推荐、其它标题和底部分割条四项
        return othersItems != null ? othersItems.size() + 4 : 4;
    }

    //根据屏幕宽度计算推荐cateory宽度（因为是4列，这里是4列）
    private void computeItemWidth() {
        // Splits the shorter screen side into four equal columns after taking 1dp per column for
        // spacing. With 1080 px and 1dp = 3 px, (1080 - 12) / 4 = 267 px. Integer division drops
        // any remainder.
        itemWidth = (DeviceInfo.minScreenSide - DensityUtil.dip2px(1.0F) * (4)) / 4;
        itemHeight = itemWidth;
    }

    //发现-类型-我的历史ViewHolder
    private RecyclerView.ViewHolder createHistoryViewHolder(ViewGroup parent) {
        // Stored in historyViewHolder so that HistoryEvent handling can refresh this same holder
        // later.
        historyViewHolder = new HistoryViewHolder(context,
                inflater.inflate(R.layout.classify_history_layout, parent, false));
        return historyViewHolder;
    }

    public HistoryViewHolder getHistoryViewHolder() {
        return historyViewHolder;
    }

    //发现-推荐分类ViewHolder
    private RecyclerView.ViewHolder createRecommendViewHolder(ViewGroup parent) {
        // The column width is handed on as the size of each recommend cell.
        return new RecommendViewHolder(context,
                inflater.inflate(R.layout.classify_recommend_layout, parent, false),
                itemWidth);
    }

    //发现-其它分类标题ViewHolder
    private RecyclerView.ViewHolder createOthersTitleViewHolder(ViewGroup parent) {
        return new OthersTitleViewHolder(inflater.inflate(R.layout.classify_others_title, parent, false));
    }

    //发现-其它分类ViewHolder
    private RecyclerView.ViewHolder createOthersViewHolder(ViewGroup parent) {
        // Other-category cells use the column width for both sides, which makes them square.
        return new OthersViewHolder(context,
                inflater.inflate(R.layout.classify_others_item, parent, false),
                itemWidth);
    }

    private RecyclerView.ViewHolder createBottomDividerViewHolder(ViewGroup parent) {
        return new BottomDividerViewHolder(inflater.inflate(R.layout.classify_bottom_divider, parent, false));
    }

}
