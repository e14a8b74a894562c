/*
 * Shows a book's chapter catalog as a paged list that grows as the user scrolls, with a toggle
 * between two sort orders. setBookInfo points the inherited URL at the book's catalog URL, passes
 * the book id, place id and purchase flag to the adapter, and loads a fresh first page. Load-more
 * requests fetch and append later pages. Every request sends the shared pageIndex and sortOrder as
 * pageindex and orderby. initView has to run before setBookInfo, because the request callbacks use
 * the recycler view and count label it looks up.
 */
package com.taldatec.readerclub.album.fragment;

import android.content.Context;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.solrovia.commonlib.base.UrlFragment;
import com.solrovia.commonlib.widget.CustomLinearLayoutManager;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.taldatec.callback.JsonResponseCallback;
import com.taldatec.net.core.error.RequestError;
import com.taldatec.util.ResponseChecker;
import com.taldatec.util.UrlBuilder;
import com.taldatec.readerclub.R;
import com.taldatec.readerclub.album.adapter.AlbumCatalogAdapter;
import com.taldatec.readerclub.album.model.BookInfo;
import com.taldatec.readerclub.album.model.ChapterList;
import com.taldatec.readerclub.protocol.Responses.ChapterListResponse;

import java.util.LinkedHashMap;

public class AlbumCatalogFragment extends UrlFragment implements View.OnClickListener {
    private AlbumCatalogAdapter adapter;
    private String bookId;
    private TextView collectionCountView;
    private Context context;
    private LinearLayoutManager layoutManager;
    /**
     * 1-based page number of the last request. loadCatalog(false) raises it before requesting, and
     * the sort toggle puts it back to 1.
     */
    private int pageIndex = 1;
    private XRecyclerView recyclerView;
    private TextView sortView;
    public static final int SORT_REVERSE = 1;
    /**
     * Holds SORT_NORMAL (0) or SORT_REVERSE (1) and is sent as orderby. Only the sort toggle in
     * onClick changes it.
     */
    private int sortOrder = SORT_NORMAL;
    public static final int SORT_NORMAL = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.album_catalog_fragment;
    }

    @Override
    public void initView(View view) {
        this.context = getContext();
        initViews();
        bindListeners();
    }

    /**
     * A null bookInfo does nothing. If the catalog URL is empty, the URL and bookId stay as they
     * were, but adapter flags are still set and a reload still runs.
     */
    public void setBookInfo(BookInfo bookInfo) {
        if (bookInfo != null) {
            if (!TextUtils.isEmpty(bookInfo.getCatalogUrl())) {
                setUrl(bookInfo.getCatalogUrl());
                // The book id is read from the bookid query value of the catalog URL, not from a
                // BookInfo field.
                this.bookId = new UrlBuilder(bookInfo.getCatalogUrl()).getString("bookid");
            }
            if (this.adapter != null) {
                this.adapter.setBookId(this.bookId);
                this.adapter.setPlaceId(bookInfo.getPlaceid());
                this.adapter.setPurchased(bookInfo.isHasBought());
            }
            loadCatalog(true);
        }
    }

    private void initViews() {
        this.recyclerView = (XRecyclerView) this.rootView.findViewById(R.id.recycler_view);
        // Pull-to-refresh is switched off, so reloads come only from setBookInfo and the sort
        // toggle, and onRefresh has nothing to do.
        this.recyclerView.setPullRefreshEnabled(false);
        this.adapter = new AlbumCatalogAdapter(this.context);
        this.layoutManager = new CustomLinearLayoutManager(this.context);
        this.recyclerView.setLayoutManager(this.layoutManager);
        this.recyclerView.setAdapter(this.adapter);
        this.recyclerView.setItemAnimator(new DefaultItemAnimator());
        this.collectionCountView = (TextView) this.rootView.findViewById(R.id.tv_collection_count);
        this.sortView = (TextView) this.rootView.findViewById(R.id.tv_sort);
    }

    private void bindListeners() {
        this.recyclerView.setLoadingMoreProgressStyle(3);
        this.recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {
                AlbumCatalogFragment.this.loadCatalog(false);
            }
        });
        this.sortView.setOnClickListener(this);
    }

    /**
     * With reLoad true, the adapter content is replaced and the chapter count label is updated.
     * With false, the next page is appended and the label stays as it is.
     */
    private void loadCatalog(final boolean reLoad) {
        // Load-more advances pageIndex before requesting, and a failure rolls it back, so the
        // next load-more asks for the same page again.
        if (!reLoad) {
            this.pageIndex++;
        }
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("pageindex", String.valueOf(this.pageIndex));
        params.put("orderby", String.valueOf(this.sortOrder));
        requestWithParams(params, new JsonResponseCallback() {
            public void onSuccess(ChapterListResponse response) {
                AlbumCatalogFragment.this.recyclerView.loadMoreComplete();
                // An empty response only stops the loading indicator and leaves the list and
                // paging state as they are.
                if (!ResponseChecker.isEmptyResponse(response)) {
                    ChapterList chapterData = response.getResponseObject().get(0);
                    // A page with no items turns load-more off entirely, so scrolling asks for
                    // nothing more until something re-enables it.
                    if (chapterData == null || chapterData.getItems() == null || chapterData.getItems().size() == 0) {
                        AlbumCatalogFragment.this.recyclerView.setLoadingMoreEnabled(false);
                        return;
                    }
                    if (reLoad) {
                        AlbumCatalogFragment.this.collectionCountView.setText(AlbumCatalogFragment.this.getString(R.string.collection_count, chapterData.getChapterNum()));
                        AlbumCatalogFragment.this.adapter.setCatalog(chapterData);
                    } else {
                        AlbumCatalogFragment.this.adapter.appendCatalog(chapterData);
                    }
                    AlbumCatalogFragment.this.recyclerView.loadMoreComplete();
                    // pageCount comes back as a string and is parsed here, so a non-numeric value
                    // throws NumberFormatException. For example, with pageCount "3", loading page
                    // 3 makes pageIndex 3 and marks the list as having no more.
                    if (Integer.parseInt(chapterData.getPageCount()) == AlbumCatalogFragment.this.pageIndex) {
                        AlbumCatalogFragment.this.recyclerView.setNoMore(true);
                    }
                }
            }

            @Override
            public void onFailure(RequestError requestError) {
                if (!reLoad) {
                    AlbumCatalogFragment.this.pageIndex--;
                }
                AlbumCatalogFragment.this.recyclerView.loadMoreComplete();
                showError(AlbumCatalogFragment.this.context, requestError);
            }

            @Override
            public void onResult(Object result) {
                // onSuccess is not an override. onResult casts to ChapterListResponse, so any other
                // result type throws ClassCastException.
                onSuccess((ChapterListResponse) result);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_sort:
                // The label shows the order that a tap switches to. If it reads album_reserse, the
                // tap selects SORT_REVERSE and the label becomes album_sorts; otherwise the order
                // goes back to SORT_NORMAL.
                if (TextUtils.equals(this.sortView.getText(), getString(R.string.album_reserse))) {
                    this.sortOrder = SORT_REVERSE;
                    this.sortView.setText(getString(R.string.album_sorts));
                } else {
                    this.sortOrder = SORT_NORMAL;
                    this.sortView.setText(getString(R.string.album_reserse));
                }
                // The no-more flag is cleared and paging restarts at page 1, so the new order is
                // loaded from the top and load-more works again.
                this.recyclerView.setNoMore(false);
                this.pageIndex = 1;
                loadCatalog(true);
                return;
            default:
                return;
        }
    }

    @Override
    public void onDestroy() {
        // The adapter is released before the base class tears the fragment down.
        if (this.adapter != null) {
            this.adapter.release();
        }
        super.onDestroy();
    }
}
