/*
 * Shows one other-category cell with an icon and a name, sized as a square of the column width,
 * and opens the category on click. The click acts on the item from the last bind.
 */
package com.taldatec.readerclub.classify;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.solrovia.commonlib.utils.ImageLoader;
import com.solrovia.commonlib.utils.TextHelper;
import com.taldatec.readerclub.R;
import com.taldatec.readerclub.classify.model.CategoryItem;

/**
 * 发现页其它分类节点ViewHolder
 */

public class OthersViewHolder extends RecyclerView.ViewHolder {
    ImageView iconView;
    TextView titleView;
    CategoryItem item;
    Context context;
    private View rootView;
    int itemSize;

    public OthersViewHolder(Context context,View itemView, int itemSize) {
        super(itemView);
        this.context = context;
        this.rootView = itemView;
        iconView = (ImageView) itemView.findViewById(R.id.icon);
        titleView = (TextView) itemView.findViewById(R.id.title);
        this.itemSize = itemSize;
        // Sizing runs once at construction because itemSize is fixed for this holder.
        updateSize();
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //当前item是不显示标签；
                if (!item.getUrl().contains("&showtag=")) {
                    item.setUrl(item.getUrl()+"&showtag=0");
                }
                ClassifyHistory.openCategory(OthersViewHolder.this.context,item);
            }
        });
    }

    public void bind(CategoryItem item) {
        this.item = item;
        if (this.item != null) {
            titleView.setText(TextHelper.toDisplayText(this.item.getName()));
            // The image is requested only when the item has an image URL; otherwise the default
            // icon shows.
            if (!TextUtils.isEmpty(this.item.getImg())) {
                ImageLoader.getInstance().displayImage(context, iconView, item.getImg(), R.drawable.icon_catetory_default);
            } else {
                // Clearing through Glide first stops an earlier load on a recycled view from later
                // replacing the default icon.
                Glide.clear(iconView);
                iconView.setImageResource(R.drawable.icon_catetory_default);
            }
        }
    }

    public void updateSize() {
        ViewGroup.LayoutParams lp = rootView.getLayoutParams();
        // A positive itemSize sets both width and height, which makes the cell square; 0 or less
        // sets both to wrap content.
        int val = itemSize > 0 ? itemSize : ViewGroup.LayoutParams.WRAP_CONTENT;
        if (lp == null) {
            lp = new ViewGroup.LayoutParams(val, val);
        }
        lp.height = val;
        lp.width = val;
        rootView.setLayoutParams(lp);
    }
}
