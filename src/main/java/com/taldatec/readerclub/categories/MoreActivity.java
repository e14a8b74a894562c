/*
 * Shows a paged list of book items for one category page and fetches further pages as the user
 * scrolls to the end. onCreate builds the views, wires the listeners and calls loadFirstPage; the
 * scroll listener calls loadNextPage and the retry button calls loadFirstPage again. Both loaders
 * share pageIndex and fill one MoreAdapter, the first page through setData and later pages through
 * appendData. Paging stops once the server's page count equals pageIndex or a later page comes
 * back empty.
 */
package com.taldatec.readerclub.categories;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;

import com.solrovia.commonlib.base.UrlActivity;
import com.solrovia.commonlib.event.HistoryEvent;
import com.solrovia.commonlib.widget.CustomLinearLayoutManager;
import com.solrovia.commonlib.widget.LoadingView;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.taldatec.callback.JsonResponseCallback;
import com.taldatec.net.core.error.RequestError;
import com.taldatec.util.ResponseChecker;
import com.taldatec.readerclub.R;
import com.taldatec.readerclub.categories.adapter.MoreAdapter;
import com.taldatec.readerclub.categories.model.CategoryPage;
import com.taldatec.readerclub.protocol.Responses;
import com.taldatec.readerclub.ui.TitleBarHelper;

import org.greenrobot.eventbus.EventBus;

public class MoreActivity extends UrlActivity implements View.OnClickListener {

    private XRecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private MoreAdapter adapter;
    private LoadingView loadingView;

    /**
     * 1-based index of the last requested page. loadFirstPage resets it to 1, and it is raised
     * before each next-page request and lowered again when that request fails.
     */
    private int pageIndex = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more);
        initViews();
        initListeners();
        loadFirstPage();
    }

    private void initViews() {
        TitleBarHelper.setTitleRes(this, R.string.voice_app_name, true, false);
        loadingView = (LoadingView) this.findViewById(R.id.loading_view);
        recyclerView = (XRecyclerView) this.findViewById(R.id.recycler_view);
        recyclerView.setPullRefreshEnabled(false);
        adapter = new MoreAdapter(this);
        layoutManager = new CustomLinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
    }

    private void initListeners() {
        recyclerView.setLoadingMoreProgressStyle(3);
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            // Left empty because pull-to-refresh is turned off in initViews; the list only grows
            // at the bottom.
            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {
                loadNextPage();
            }
        });

        // Retrying restarts from page 1, since loadFirstPage resets pageIndex and replaces the
        // adapter's data.
        loadingView.setOnRetryListener(new LoadingView.OnRetryListener() {
            @Override
            public void onRetry() {
                loadFirstPage();
            }
        });
    }


    private void loadFirstPage() {
        pageIndex = 1;
        // The loading view moves to state 1 while the request runs; the callback later sets 4 on
        // data, 3 on an empty result and 2 on failure.
        loadingView.setState(1);
        request(new JsonResponseCallback() {
            public void onSuccess(Responses.CategoryDetailResponse response) {
                if (!ResponseChecker.isEmptyResponse(response)) {
                    // State 4 is set first and then replaced by 3 below when the page has no
                    // items, so a null or empty page ends on 3.
                    loadingView.setState(4);
                    // Only the first element of the response list is used; setData on a null page
                    // keeps the adapter's earlier items.
                    CategoryPage categoryDetail = response.getResponseObject().get(0);
                    adapter.setData(categoryDetail);
                    if (categoryDetail != null && !TextUtils.isEmpty(categoryDetail.getTitle())){
                        TitleBarHelper.setTitleText(MoreActivity.this, categoryDetail.getTitle());
                    }
                    if (categoryDetail == null || categoryDetail.getItems() == null || categoryDetail.getItems().size() == 0) {
                        loadingView.setState(3);
                    }
                    // Ends the footer spinner in case a retry follows an earlier load-more.
                    recyclerView.loadMoreComplete();
                    if (categoryDetail != null){
                        try{
                            // A page count of "1" ends paging right after the first page, and the
                            // second argument marks it as the first page; "5" leaves load-more on.
                            // A null or non-numeric count throws, is printed and also leaves
                            // load-more on.
                            if(Integer.parseInt(categoryDetail.getPageCount()) == pageIndex){
                                recyclerView.setNoMore(true, pageIndex == 1);
                            }
                        }catch(Throwable e){
                            e.printStackTrace();
                        }
                    }
                } else {
                    loadingView.setState(3);
                }
            }

            @Override
            public void onFailure(RequestError newError) {
                recyclerView.loadMoreComplete();
                loadingView.setState(2);
            }
            
            @Override
            public void onResult(Object result) {
                // Forwards the untyped result to the typed onSuccess by a cast.
                onSuccess((Responses.CategoryDetailResponse) result);
            }
        });
    }

    private void loadNextPage() {
        // Raised before the request so the parameter carries the new page: from 1 the request
        // sends pageindex "2".
        pageIndex++;
        requestWithParam("pageindex", String.valueOf(pageIndex), new JsonResponseCallback() {
            public void onSuccess(Responses.CategoryDetailResponse response) {
                if (!ResponseChecker.isEmptyResponse(response)) {
                    CategoryPage data = response.getResponseObject().get(0);
                    if (data.getItems() != null && data.getItems().size() != 0) {
                        // Items are appended, not replaced, so earlier pages stay in the list.
                        adapter.appendData(data);
                        recyclerView.loadMoreComplete();
                        try{
                            // With page count "3", the request for page 3 is the last one and no
                            // further load-more fires.
                            if(Integer.parseInt(data.getPageCount()) == pageIndex){
                                recyclerView.setNoMore(true);
                            }
                        }catch(Throwable e){
                            e.printStackTrace();
                        }
                    } else {
                        // An empty page or empty response also ends paging, without lowering
                        // pageIndex.
                        recyclerView.setNoMore(true);
                    }
                } else {
                    recyclerView.setNoMore(true);

                }
            }

            @Override
            public void onFailure(RequestError newError) {
                // A failed later page only ends the footer spinner and is asked for again on the
                // next load-more. The loading view is left as it is.
                pageIndex--;
                recyclerView.loadMoreComplete();
            }

            @Override
            public void onResult(Object result) {
                onSuccess((Responses.CategoryDetailResponse) result);
            }
        });

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            default:
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Posts HistoryEvent(0) to the default EventBus when the screen is destroyed.
        EventBus.getDefault().post(new HistoryEvent(0));
    }
}
