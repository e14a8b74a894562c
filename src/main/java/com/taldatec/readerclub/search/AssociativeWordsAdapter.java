/*
 * Feeds the associative suggestion list from one SearchResult, which holds an optional book and a
 * list of suggested words. The rows are a header at position 0, then the book at position 1 when
 * there is one, then one row per word. getItemViewType, getItemCount and onBindViewHolder all
 * derive positions from whether book is null, so the three must stay in step. showResult and clear
 * replace the data and redraw the whole list.
 */
package com.taldatec.readerclub.search;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.taldatec.readerclub.R;
import com.taldatec.readerclub.card.model.BookItem;
import com.taldatec.readerclub.search.model.SearchResult;

import java.util.ArrayList;
import java.util.List;

public class AssociativeWordsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final int TYPE_HEAD = 0;
    public static final int TYPE_FIRST = 1;
    public static final int TYPE_OTHERS = 2;

    /**
     * Together with names, this is the adapter's only data. names is never null, because
     * showResult replaces a missing list with an empty one.
     */
    private BookItem book = null;
    private List<String> names = new ArrayList<>();
    private Context context;

    private String keyword;

    public AssociativeWordsAdapter(Context context) {
        this.context = context;
    }

    /**
     * Stored for highlighting and passed to every row on its next bind.
     */
    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void showResult(SearchResult result) {
        if (result != null) {
            book = result.getBook();
            names = result.getNames() != null ? result.getNames() : new ArrayList<String>();
        } else {
            book = null;
            names.clear();
        }
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view type picks the holder class, and onBindViewHolder then dispatches on that
        // class.
        return viewType == TYPE_HEAD ? new AssociativeWordHead(LayoutInflater.from(context).inflate(R.layout.search_associative_item_head, parent, false)) :
                (viewType == TYPE_FIRST ? new AssociativeWordFirst(LayoutInflater.from(context).inflate(R.layout.search_associative_item_first, parent, false)) :
                new AssociativeWordOthers(LayoutInflater.from(context).inflate(R.layout.search_associative_item_others, parent, false)));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof AssociativeWordFirst) {
            ((AssociativeWordFirst)holder).bind(book ,keyword);
        } else if (holder instanceof AssociativeWordOthers) {
            // Skip the head row, and the book row when present
            int offset = book != null ? 2: 1;
            // Example: a book and the names [a, b, c] give 5 rows, and position 3 gives index 3 -
            // 2 = 1, which is b. Without a book, position 1 gives index 0, which is a.
            int index = position - offset;
            index = index < 0 ? 0 : index;
            ((AssociativeWordOthers)holder).bind(names.get(index) ,keyword);
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return TYPE_HEAD;
        } else if (position == 1) {
            // Position 1 is the book row only when a book exists; otherwise the first word takes
            // that position.
            return book != null ? TYPE_FIRST : TYPE_OTHERS;
        } else {
            return TYPE_OTHERS;
        }
    }

    @Override
    public int getItemCount() {
        // Counts the header, the book and the words: a book with 3 words gives 5, and 3 words
        // alone give 4. With neither, the count is 0, so the header never shows on its own.
        return (book != null || names.size() != 0) ? (names.size() + (book != null ? 2 : 1)) : 0;
    }

    public void clear() {
        book = null;
        names.clear();
        notifyDataSetChanged();
    }
}
