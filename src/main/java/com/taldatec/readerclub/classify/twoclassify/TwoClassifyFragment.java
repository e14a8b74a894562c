/*
 * Lists one subcategory's entries as a paged list. It reads type, id, placeid, ranktype and
 * rankclass from the url the activity passes in the arguments, and sends them with a page number
 * in each CategoryDetailRequest. initView parses the arguments, sets up the views and listeners,
 * and then loads page 1. loadFirstPage replaces the list and drives the loading view. loadNextPage
 * runs on the list's load-more callback, appends the next page, and ends paging once the page
 * count is reached or a reply is empty.
 */
package com.taldatec.readerclub.classify.twoclassify;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.solrovia.commonlib.base.BaseFragment;
import com.solrovia.commonlib.widget.CustomLinearLayoutManager;
import com.solrovia.commonlib.widget.LoadingView;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.taldatec.callback.JsonResponseCallback;
import com.taldatec.net.core.error.RequestError;
import com.taldatec.util.ResponseChecker;
import com.taldatec.util.UrlBuilder;
import com.taldatec.readerclub.R;
import com.taldatec.readerclub.categories.model.CategoryPage;
import com.taldatec.readerclub.categories.request.CategoryDetailRequest;
import com.taldatec.readerclub.classify.twoclassify.adapter.TwoClassifyAdapter;
import com.taldatec.readerclub.protocol.Responses;

/**
 * 二级分类
 */
public class TwoClassifyFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Bundle key under which the activity stores this page's url.
     */
    public static final String EXTRA_TWO_CLASSIFY_URL = "twoClassifyUrl";
    private XRecyclerView recyclerView;
    private TwoClassifyAdapter adapter;
    private LinearLayoutManager layoutManager;
    private LoadingView loadingView;
    private String categoryId;
    private String type;
    private int placeId;
    /**
     * Page numbers start at 1. loadFirstPage resets the counter to 1 and loadNextPage increments
     * it before sending; a failed next page takes it back.
     */
    private int page = 1;
    private Context context;
    private int rankType;
    private int rankClass;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_two_classify;
    }

    @Override
    public void initView(View view) {
        context = getContext();
        // Arguments are parsed first because loadFirstPage sends the fields they fill; the views
        // must exist before listeners attach to them.
        parseArguments();
        setupViews();
        initListener();
        loadFirstPage();
    }

    /**
     * 解析请求参数
     */
    private void parseArguments() {
        String url = getArguments().getString(EXTRA_TWO_CLASSIFY_URL);
        UrlBuilder urlHelper = new UrlBuilder();
        urlHelper.setUrl(url);
        type = urlHelper.getString("type");
        categoryId = urlHelper.getString("id");
        // The numeric parameters default to 0 when the url lacks them.
        placeId = urlHelper.getInt("placeid", 0);
        rankType = urlHelper.getInt("ranktype", 0);
        rankClass = urlHelper.getInt("rankclass", 0);
    }

    /**
     * 初始化
     */
    private void setupViews() {
        loadingView = (LoadingView) rootView.findViewById(R.id.loading_view);
        recyclerView = (XRecyclerView) rootView.findViewById(R.id.recycler_view);
        //不允许下拉刷新
        recyclerView.setPullRefreshEnabled(false);
        recyclerView.setLoadingMoreProgressStyle(3);
        adapter = new TwoClassifyAdapter(context);
        layoutManager = new CustomLinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    /**
     * 监听
     */
    private void initListener() {
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {
                loadNextPage();
            }
        });
        loadingView.setOnRetryListener(new LoadingView.OnRetryListener() {
            @Override
            public void onRetry() {
                // Retry restarts from page 1, resetting the counter.
                loadFirstPage();
            }
        });
    }

    /**
     * 加载第一页
     */
    private void loadFirstPage() {
        loadingView.setState(1);
        page = 1;
        CategoryDetailRequest request = new CategoryDetailRequest(categoryId, type, page, placeId, rankType, rankClass);
        request.execute(new JsonResponseCallback<Responses.CategoryDetailResponse>() {
            @Override
            public void onSuccess(Responses.CategoryDetailResponse response) {
                // A reply with a non-empty first page replaces all items. A reply whose page has
                // no items switches to state 3, and a reply that is empty overall does the same.
                if (!ResponseChecker.isEmptyResponse(response)) {
                    loadingView.setState(4);
                    CategoryPage categoryPage = response.getResponseObject().get(0);
                    if (categoryPage != null && categoryPage.getItems() != null && categoryPage.getItems().size() > 0) {
                        adapter.replaceItems(categoryPage.getItems());
                    } else {
                        loadingView.setState(3);
                    }
                    // Finishes the load-more footer even on the first page, so a later scroll can
                    // trigger another load.
                    recyclerView.loadMoreComplete();
                    if (categoryPage != null) {
                        try {
                            // pageCount arrives as a string. A non-numeric value is caught and
                            // logged, and paging continues. For example, pageCount "1" ends paging
                            // right after page 1, while "3" leaves load-more active.
                            if (Integer.parseInt(categoryPage.getPageCount()) == page) {
                                recyclerView.setNoMore(true, page == 1);
                            }
                        } catch (Throwable t) {
                            t.printStackTrace();
                        }
                    }
                } else {
                    loadingView.setState(3);
                }
            }

            @Override
            public void onFailure(RequestError error) {
                // State 2 offers retry, which calls loadFirstPage.
                recyclerView.loadMoreComplete();
                loadingView.setState(2);
            }
        });
    }

    /**
     * 加载下一页
     */
    private void loadNextPage() {
        // The counter moves before the request. Example: after page 2 the request asks for 3; on
        // failure the counter returns to 2, so the next load-more asks for 3 again.
        page++;
        CategoryDetailRequest request = new CategoryDetailRequest(categoryId, type, page, placeId, rankType, rankClass);
        request.execute(new JsonResponseCallback<Responses.CategoryDetailResponse>() {
            @Override
            public void onSuccess(Responses.CategoryDetailResponse response) {
                if (!ResponseChecker.isEmptyResponse(response)) {
                    CategoryPage categoryPage = response.getResponseObject().get(0);
                    // An empty page stops paging without appending anything.
                    if (categoryPage.getItems() != null && categoryPage.getItems().size() > 0) {
                        adapter.appendItems(categoryPage.getItems());
                        recyclerView.loadMoreComplete();
                        try {
                            // Paging ends when the page just loaded equals pageCount, for example
                            // page 3 of "3".
                            if (Integer.parseInt(categoryPage.getPageCount()) == page) {
                                recyclerView.setNoMore(true);
                            }
                        } catch (Throwable t) {
                            t.printStackTrace();
                        }
                    } else {
                        recyclerView.setNoMore(true);
                    }
                } else {
                    // An empty reply also ends paging, and the counter keeps the value that was
                    // asked for.
                    recyclerView.setNoMore(true);
                }
            }

            @Override
            public void onFailure(RequestError error) {
                page--;
                recyclerView.loadMoreComplete();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
