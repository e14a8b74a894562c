/*
 * Backs the topic's book list with one row type inflated from item_topic_list, bound by position
 * from an internal list that grows only through addBooks. Each row shows a BookItem's cover, name,
 * HTML-rendered intro, author and anchor. Tapping a row opens the book's URL through UrlRouter.
 */
package com.taldatec.readerclub.topic;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.solrovia.commonlib.utils.ImageLoader;
import com.taldatec.readerclub.R;
import com.taldatec.readerclub.card.model.BookItem;
import com.taldatec.readerclub.util.UrlRouter;

import java.util.ArrayList;
import java.util.List;

public class TopicAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    private Context context;
    /**
     * Owned by the adapter; addBooks copies elements in, so later changes to the caller's list do
     * not appear here.
     */
    private List<BookItem> books = new ArrayList<>();

    public TopicAdapter(Context context) {
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BookViewHolder(LayoutInflater.from(context).inflate(R.layout.item_topic_list, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Only BookViewHolder is ever created, so every row passes this check.
        if (holder instanceof BookViewHolder) {
            ((BookViewHolder)holder).bind(position);
        }
    }

    @Override
    public int getItemCount() {
        return books != null ? books.size() : 0;
    }

    /**
     * Appends without clearing, then rebinds every row. A null list adds nothing.
     */
    public void addBooks(List<BookItem> result) {
        if (result != null) {
            books.addAll(result);
        }
        notifyDataSetChanged();
    }

    private class BookViewHolder extends RecyclerView.ViewHolder {

        LinearLayout container;
        ImageView cover;
        TextView nameText;
        TextView describeText;
        TextView authorText;
        TextView anchorText;

        public BookViewHolder(View itemView) {
            super(itemView);
            container = (LinearLayout) itemView.findViewById(R.id.ll_topic);
            cover = (ImageView) itemView.findViewById(R.id.iv_book);
            nameText = (TextView) itemView.findViewById(R.id.tv_name);
            describeText = (TextView) itemView.findViewById(R.id.tv_describe);
            authorText = (TextView) itemView.findViewById(R.id.tv_autor);
            anchorText = (TextView) itemView.findViewById(R.id.tv_anchor);
        }

        public void bind(int position) {
            // A null entry leaves the recycled row showing whatever it displayed last.
            final BookItem book = books.get(position);
            if (book != null) {
                if (!TextUtils.isEmpty(book.getImg())) {
                    ImageLoader.getInstance().displayImage(context, cover, book.getImg(), R.drawable.default_book);
                } else {
                    // Clearing Glide first cancels any pending load on this recycled view, so a
                    // late image from an earlier book cannot replace the default cover.
                    Glide.clear(cover);
                    cover.setImageResource(R.drawable.default_book);
                }

                nameText.setText(book.getName());
                // The intro is parsed as HTML; an empty or null intro clears the field, so a
                // reused row drops the previous book's text.
                if (!TextUtils.isEmpty(book.getIntro())) {
                    describeText.setText(Html.fromHtml(book.getIntro()));
                } else {
                    describeText.setText("");
                }
                authorText.setText(book.getAuthor());
                anchorText.setText(book.getAnchor());

                // A new listener is set on each bind and captures this position's book, so reused
                // rows open the right URL.
                container.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UrlRouter.startByUrl(context, book.getUrl());
                    }
                });
            }
        }
    }
}
