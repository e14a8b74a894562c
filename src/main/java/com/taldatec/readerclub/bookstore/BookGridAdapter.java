/*
 * Shows one page of books as grid cells and handles taps on them. The constructor keeps the list
 * and grid, gets the inflater that getView needs and registers itself as the grid's click
 * listener. getView reuses cells through a holder kept in each view's tag. The entry whose id is
 * BookstoreFragment.ADD_BOOK_ID is drawn with the add image, and a tap on it posts
 * SwitchTabEvent(1); a tap on any other entry opens its url through UrlRouter. setBooks swaps the
 * list and redraws the grid.
 */
package com.taldatec.readerclub.bookstore;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.solrovia.commonlib.event.SwitchTabEvent;
import com.solrovia.commonlib.utils.ImageLoader;
import com.solrovia.commonlib.utils.TextHelper;
import com.taldatec.readerclub.R;
import com.taldatec.readerclub.bookstore.model.BookItem;
import com.taldatec.readerclub.util.UrlRouter;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class BookGridAdapter extends BaseAdapter implements
        AdapterView.OnItemClickListener {

    private Context context;
    private GridView gridView;
    private List<BookItem> books;
    private LayoutInflater inflater;

    public BookGridAdapter(Context context, GridView gridView, List<BookItem> books) {
        this.context = context;
        this.gridView = gridView;
        this.books = books;
        bindListeners();
    }

    /**
     * The inflater has to be set here, in the constructor, because getView inflates with it and
     * never checks it.
     */
    private void bindListeners() {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        gridView.setOnItemClickListener(this);
    }

    public void setBooks(List<BookItem> books) {
        this.books = books;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflated without a parent, so the layout's root parameters are not applied against
            // the grid.
            convertView = inflater.inflate(R.layout.bookstore_grid_item, null);
            holder = new ViewHolder();
            holder.amountLayout = (LinearLayout) convertView.findViewById(R.id.ll_amount);
            holder.coverView = (ImageView) convertView.findViewById(R.id.iv_book);
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        BookItem book = getBook(position);
        if(book != null) {
            // Matched by value with equals, so any item carrying this id, not just the one
            // BookstoreFragment appends, gets the add image and the add-tab tap.
            if(BookstoreFragment.ADD_BOOK_ID.equals(book.getBookId())) {
                ImageLoader.getInstance().displayImage(context, holder.coverView, book.getCover(),R.drawable.bookstore_add_img);
            } else {
                // A non-empty cover url is handed to ImageLoader with default_book as its drawable
                // argument.
                if (!TextUtils.isEmpty(book.getCover())) {
                    ImageLoader.getInstance().displayImage(context, holder.coverView, book.getCover(), R.drawable.default_book);
                } else {
                    // A reused cell drops the cover of the book it showed before.
                    Glide.clear(holder.coverView);
                    holder.coverView.setImageResource(R.drawable.default_book);
                }
            }
            // Reached for every non-null book, so a reused cell never keeps the old book's name.
            holder.nameView.setText(TextHelper.toDisplayText(book.getName()));
        }
        return convertView;
    }

    @Override
    public long getItemId(int position) {
        // Every position reports id 0, so onItemClick looks the book up by pos and ignores id.
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return getBook(position);
    }

    @Override
    public int getCount() {
        return books.size();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
        BookItem book = getBook(pos);
        if (book != null) {
            if(BookstoreFragment.ADD_BOOK_ID.equals(book.getBookId())) {
                EventBus.getDefault().post(new SwitchTabEvent(1));
            } else{
                UrlRouter.startByUrl(context, book.getUrl());
            }
        }
    }

    public BookItem getBook(int position) {
        // Throws IndexOutOfBoundsException for a position outside the list; it returns null only
        // if the list itself holds a null entry.
        return books.get(position);
    }

    /**
     * Caches a cell's child views so a reused cell skips findViewById.
     */
    private static class ViewHolder {
        ImageView coverView;
        TextView nameView;
        LinearLayout amountLayout;
    }
}
