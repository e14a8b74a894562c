/*
 * Shows the paged full search results as book rows. startSearch replaces the list with setBooks
 * for page 1, loadMore adds later pages with appendBooks, and clear empties it before a new
 * search. Each of these redraws the whole list. BookViewHolder fills a row from one BookItem and
 * sends a tap to the book's URL.
 */
package com.taldatec.readerclub.search;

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
import com.solrovia.commonlib.utils.TextHelper;
import com.taldatec.readerclub.R;
import com.taldatec.readerclub.card.model.BookItem;
import com.taldatec.readerclub.search.model.SearchBooksResult;
import com.taldatec.readerclub.util.UrlRouter;

import java.util.ArrayList;
import java.util.List;

public class SearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Rows in display order, with position i showing items.get(i).
     */
    private List<BookItem> items = new ArrayList<>();
    private Context context;

    public SearchAdapter(Context context) {
        this.context = context;
    }

    /**
     * Replaces the rows with the result's books, or with an empty list when it has none. A null
     * result keeps the current rows but still redraws.
     */
    public void setBooks(SearchBooksResult result) {
        if (result != null) {
            items = result.getBooks() != null ? result.getBooks() : new ArrayList<BookItem>();

        }
        notifyDataSetChanged();
    }

    /**
     * Adds a page after the current rows. A result with no books changes nothing but still
     * redraws.
     */
    public void appendBooks(SearchBooksResult result) {
        if (result != null && result.getBooks() != null && result.getBooks().size() != 0) {
            items.addAll(result.getBooks());
        }
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses the same layout, so viewType is ignored.
        return new BookViewHolder(LayoutInflater.from(context).inflate(R.layout.item_search_list, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((BookViewHolder)holder).bind(items.get(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    /**
     * Holder for one result row; it looks up its views once, in the constructor.
     */
    class BookViewHolder extends RecyclerView.ViewHolder {

        LinearLayout itemLayout;
        ImageView coverImage;
        TextView nameText;
        TextView describeText;
        TextView authorText;
        TextView anchorText;
        ImageView bookTypeIcon;

        public BookViewHolder(View itemView) {
            super(itemView);
            itemLayout = (LinearLayout)itemView.findViewById(R.id.ll_search);
            coverImage = (ImageView)itemView.findViewById(R.id.iv_book);
            nameText = (TextView)itemView.findViewById(R.id.tv_name);
            describeText = (TextView)itemView.findViewById(R.id.tv_describe);
            authorText = (TextView)itemView.findViewById(R.id.tv_autor);
            anchorText = (TextView)itemView.findViewById(R.id.tv_anchor);
            bookTypeIcon = (ImageView)itemView.findViewById(R.id.icon_booktype);
        }

        public void bind(final BookItem book) {
            // The name is set as given, without the TextHelper.toDisplayText step or the
            // highlighting used in the associative rows.
            nameText.setText(book.getName());
            if (!TextUtils.isEmpty(book.getIntro())) {
                // The intro is rendered as HTML. When it is empty, the text view is cleared.
                describeText.setText(Html.fromHtml(book.getIntro()));
            } else {
                describeText.setText("");
            }
            authorText.setText(TextHelper.toDisplayText(book.getAuthor()));
            anchorText.setText(TextHelper.toDisplayText(book.getAnchor()));
            // With no image URL, no load is started and the cover shows the default.
            if (!TextUtils.isEmpty(book.getImg())) {
                ImageLoader.getInstance().displayImage(context, coverImage, book.getImg(), R.drawable.default_book);
            } else {
                // Glide.clear cancels any Glide request still tied to this recycled view before
                // the default cover is set.
                Glide.clear(coverImage);
                coverImage.setImageResource(R.drawable.default_book);
            }

            // The listener captures this book, so each bind replaces the one left from the row's
            // earlier use.
            itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UrlRouter.startByUrl(context, book.getUrl());
                }
            });

            // Read books hide the anchor line and show the type icon, and other books do the
            // reverse. Both branches set both views, so a recycled row never keeps the previous
            // book's state.
            if (book.isReadBook()) {
                anchorText.setVisibility(View.GONE);
                bookTypeIcon.setVisibility(View.VISIBLE);
            } else {
                anchorText.setVisibility(View.VISIBLE);
                bookTypeIcon.setVisibility(View.GONE);
            }

        }
    }
}
