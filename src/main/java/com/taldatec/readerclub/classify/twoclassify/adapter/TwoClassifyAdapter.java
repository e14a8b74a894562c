/*
 * Shows a list of books in a RecyclerView, one row per BookItem, and opens a book's URL when its
 * row is tapped. Callers fill the list through replaceItems or appendItems, and each notifies the
 * view, which then calls getItemCount, onCreateViewHolder and onBindViewHolder. Binding reads the
 * item at the row's position from the adapter's list. The list is private, so these two methods
 * are the only way it changes and the count always matches what rows read.
 */
package com.taldatec.readerclub.classify.twoclassify.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrovia.commonlib.utils.ImageLoader;
import com.solrovia.commonlib.utils.TextHelper;
import com.taldatec.readerclub.R;
import com.taldatec.readerclub.card.model.BookItem;
import com.taldatec.readerclub.util.UrlRouter;

import java.util.ArrayList;
import java.util.List;

public class TwoClassifyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    /**
     * Created once and only cleared or added to; getItemCount reports its size.
     */
    private List<BookItem> items = new ArrayList<>();

    public TwoClassifyAdapter(Context context) {
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent with attachToRoot false, so the row gets the parent's layout
        // params while the RecyclerView does the attaching itself.
        return new ItemViewHolder(LayoutInflater.from(context)
                .inflate(R.layout.item_two_clasify, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((ItemViewHolder) holder).bind(position);
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        private ImageView coverView;
        private TextView nameView;
        private TextView hotView;
        private TextView categoryView;
        private TextView authorView;
        private TextView anchorView;
        private TextView introView;
        private LinearLayout bookLayout;
        private ImageView bookTypeIcon;

        public ItemViewHolder(View v) {
            super(v);

            bookLayout = (LinearLayout) v.findViewById(R.id.ll_book);
            coverView = (ImageView) v.findViewById(R.id.iv_book);
            nameView = (TextView) v.findViewById(R.id.tv_name);
            hotView = (TextView) v.findViewById(R.id.tv_hot);
            categoryView = (TextView) v.findViewById(R.id.tv_category);
            authorView = (TextView) v.findViewById(R.id.tv_author);
            anchorView = (TextView) v.findViewById(R.id.tv_anchor);
            introView = (TextView) v.findViewById(R.id.tv_describe);
            bookTypeIcon = (ImageView)itemView.findViewById(R.id.icon_booktype);
        }

        /**
         * Sets each view from the item at this position, and optional fields hide their view when
         * empty. A null item leaves the recycled row showing what it was last bound with.
         */
        public void bind(int position) {
            final BookItem item = items.get(position);

            if (item != null) {
                ImageLoader.getInstance().displayImage(context, coverView, item.getImg(),
                        R.drawable.default_book);

                nameView.setText(item.getName());

                // Visibility is set in both branches because holders are reused: a row bound first
                // with a play count and then with none would otherwise keep showing the old count.
                if (!TextUtils.isEmpty(item.getPlayNum())) {
                    hotView.setVisibility(View.VISIBLE);
                    hotView.setText(item.getPlayNum());
                } else {
                    hotView.setVisibility(View.GONE);
                }

                if (!TextUtils.isEmpty(item.getCategory())) {
                    categoryView.setVisibility(View.VISIBLE);
                    categoryView.setText(item.getCategory());
                } else {
                    categoryView.setVisibility(View.GONE);
                }

                // The author view is never hidden; it shows whatever toDisplayText returns for the
                // author, empty or not.
                authorView.setText(TextHelper.toDisplayText(item.getAuthor()));

                if (!TextUtils.isEmpty(item.getAnchor())) {
                    anchorView.setText(TextHelper.toDisplayText(item.getAnchor()));
                    anchorView.setVisibility(View.VISIBLE);
                } else {
                    anchorView.setVisibility(View.GONE);
                }

                // The intro is parsed as HTML, so tags in it render as formatting rather than
                // appearing as text.
                Spanned intro = Html.fromHtml(TextHelper.toDisplayText(item.getIntro()));
                introView.setText(intro);

                if(item.isReadBook()){
                    bookTypeIcon.setVisibility(View.VISIBLE);
                }
                else{
                    bookTypeIcon.setVisibility(View.GONE);
                }

                // 点击事件
                bookLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        UrlRouter.startByUrl(context, item.getUrl());
                    }
                });

            }
        }
    }

    /**
     * A null or empty list is ignored and the old items stay shown. Otherwise the contents are
     * cleared and the view notified, then the list is refilled and notified again.
     */
    public void replaceItems(List<BookItem> items) {
        if (items != null && items.size() > 0) {
            this.items.clear();
            notifyDataSetChanged();
            this.items.addAll(items);
            notifyDataSetChanged();
        }
    }

    /**
     * Adds to the end and rebinds every row; a null or empty list changes nothing.
     */
    public void appendItems(List<BookItem> items) {
        if (items != null && items.size() > 0) {
            this.items.addAll(items);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
