/*
 * One pager page: reads its slice of books from the fragment arguments and shows them in a grid
 * through BookGridAdapter.
 */
package com.taldatec.readerclub.bookstore;

import android.view.View;
import android.widget.GridView;

import com.solrovia.commonlib.base.BaseFragment;
import com.taldatec.readerclub.R;
import com.taldatec.readerclub.bookstore.model.BookItem;

import java.util.List;

/**
 * 书单页面每页对应的Fragment
 */
public class BookstoreItemFragment extends BaseFragment {
    List<BookItem> books;
    GridView gridView;
    BookGridAdapter adapter;

    @Override
    public void initView(View root) {
        loadArguments();
        setupGrid();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.bookstore_item_fragment;
    }

    private void loadArguments() {
        try {
            // Any exception here is swallowed, including a missing arguments Bundle, which leaves
            // books null.
            books = (List<BookItem>) getArguments().getSerializable(
                    BookstoreFragment.BUNDLE_KEY_PAGE_BOOKS);
        } catch (Exception ex) {
        }
    }

    private void setupGrid() {
        gridView = (GridView) rootView.findViewById(R.id.grid_view);
        // With no books the adapter stays null, and setAdapter(null) leaves the grid empty.
        if (books != null && !books.isEmpty()) {
            adapter = new BookGridAdapter(getContext(), gridView, books);
        }
        gridView.setAdapter(adapter);
    }
}
