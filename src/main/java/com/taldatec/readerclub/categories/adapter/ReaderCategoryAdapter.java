/*
 * Binds category images to grid cells and opens a category's link when a cell is tapped.
 * setCategories replaces the list and refreshes all cells; each holder keeps the category it last
 * bound so its click handler can read that category's URL.
 */
package com.taldatec.readerclub.categories.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.solrovia.commonlib.utils.ImageLoader;
import com.taldatec.readerclub.R;
import com.taldatec.readerclub.categories.model.CategoryInfo;
import com.taldatec.readerclub.util.UrlRouter;

import java.util.ArrayList;
import java.util.List;

public class ReaderCategoryAdapter extends RecyclerView.Adapter {

    private Context context;
    /**
     * Starts empty so the grid has zero cells before setCategories, which replaces this list with
     * the caller's list rather than copying it.
     */
    private List<CategoryInfo.Category> categories = new ArrayList<>();
    public ReaderCategoryAdapter(Context context){
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CategoryHolder(LayoutInflater.from(context).inflate(R.layout.reader_category_item_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof CategoryHolder){
            ((CategoryHolder) holder).bind(categories.get(position));
        }
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    public void setCategories(List<CategoryInfo.Category> categories){
        this.categories = categories;
        notifyDataSetChanged();
    }

    private class CategoryHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView imageView;
        /**
         * Updated on each bind, so a recycled holder clicks through to its current category.
         */
        private CategoryInfo.Category category;
        public CategoryHolder(View itemView) {
            super(itemView);
            initViews();
        }

        public void initViews(){
            imageView = (ImageView) itemView.findViewById(R.id.imageView);
            itemView.setOnClickListener(this);
        }

        public void bind(CategoryInfo.Category category){
            this.category = category;
            if (category != null){
                // The default banner serves as the placeholder while the image loads.
                ImageLoader.getInstance().displayImage(context, imageView, this.category.getImg(), R.drawable.default_banner);
            } else {
                // Clears any pending load on this recycled view before the default banner is
                // shown.
                Glide.clear(imageView);
                imageView.setImageResource(R.drawable.default_banner);
            }
        }

        @Override
        public void onClick(View v) {
            // Covers a holder that was never bound, or bound last to a null entry.
            if (category != null)
                UrlRouter.startByUrl(context, category.getUrl());
        }
    }
}
