/*
 * Shows one topic: a header with its cover, title and introduction, above a load-more list of its
 * books fetched through UrlActivity's request methods. loadTopic resets pageIndex to 1 and sends
 * the base request. loadMoreTopics, fired by the list's load-more, raises pageIndex and sends it
 * as "pageindex". Both handlers read the first TopicResult, update the title bar and header, and
 * append the items to TopicAdapter. Paging stops once the reported PageCount equals pageIndex.
 */
package com.taldatec.readerclub.topic;

import android.os.Bundle;
import android.text.TextUtils;

import com.solrovia.commonlib.base.UrlActivity;
import com.solrovia.commonlib.widget.LoadingView;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.taldatec.net.core.error.RequestError;
import com.taldatec.callback.JsonResponseCallback;
import com.taldatec.readerclub.R;
import com.taldatec.readerclub.protocol.Responses;
import com.taldatec.readerclub.ui.TitleBarHelper;
import com.taldatec.util.ResponseChecker;

public class TopicActivity extends UrlActivity {
    private TopicAdapter adapter;
    private XRecyclerView recyclerView;
    private LoadingView loadingView;
    private LoadingView statusView;
    private TopicHeader header;
    /**
     * Page counter shared by both loaders, starting at 1. It is raised before each load-more
     * request and lowered again if that request fails.
     */
    private int pageIndex;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic);

        initViews();
        loadTopic();
    }

    /**
     * 初始化组件
     */
    private void initViews() {
        TitleBarHelper.setTitleRes(this, R.string.voice_app_name, true, false);
        statusView = (LoadingView) findViewById(R.id.loading_view);
        recyclerView = (XRecyclerView) findViewById(R.id.recycler_view);
        loadingView = (LoadingView) findViewById(R.id.loading_view);
        // Only load-more is used; pull-to-refresh is off, so onRefresh is left empty.
        recyclerView.setPullRefreshEnabled(false);
        adapter = new TopicAdapter(this);
        recyclerView.setLinearLayoutManager(this);
        recyclerView.setAdapter(adapter);
        header = new TopicHeader(this);
        recyclerView.addHeaderView(header);
        recyclerView.setLoadingMoreProgressStyle(3);
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {
                loadMoreTopics();
            }
        });
        statusView.setOnRetryListener(new LoadingView.OnRetryListener() {
            @Override
            public void onRetry() {
                loadTopic();
            }
        });
    }

    /**
     * 刷新专辑
     */
    private void loadTopic() {
        // Resetting here makes a retry from the status view start again at page 1.
        pageIndex = 1;
        statusView.setState(1);
        request(new JsonResponseCallback() {
            @Override
            public void onResult(Object o) {
                onSuccess((Responses.TopicResponse)o);
            }

            public void onSuccess(Responses.TopicResponse response) {
                // loadMoreComplete runs first on every outcome, so the list leaves its
                // loading-more state even for an empty response.
                recyclerView.loadMoreComplete();
                if (!ResponseChecker.isEmptyResponse(response)) {
                    // State 4 is set once data arrives; state 3 replaces it when the result or its
                    // topic is null, and onFailure sets state 2.
                    statusView.setState(4);
                    TopicResult result = response.getResponseObject().get(0);
                    if (result != null) {
                        TopicResult.TopicInfo topic = result.getTopic();
                        if (topic != null && !TextUtils.isEmpty(topic.getTitle())) {
                            TitleBarHelper.setTitleText(TopicActivity.this, topic.getTitle());
                        }
                        // Called even with a null topic; the header then keeps what it showed
                        // before.
                        header.setTopic(topic);
                        adapter.addBooks(result.getItems());
                    }
                    if (result ==  null || result.getTopic() == null) {
                        statusView.setState(3);
                    }
                    try {
                        // Example: PageCount 1 on the first page calls setNoMore(true, true). With
                        // PageCount 3, load-more stays enabled until pageIndex reaches 3.
                        if (result != null && result.getPageCount() == pageIndex) {
                            recyclerView.setNoMore(true, pageIndex == 1);
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }

                } else {
                    statusView.setState(3);
                }

            }

            @Override
            public void onFailure(RequestError error) {
                recyclerView.loadMoreComplete();
                statusView.setState(2);
            }
        });
    }

    /**
     * 上拉刷新专辑
     */
    private void loadMoreTopics() {
        // Raised before sending, so the callback compares PageCount against the page just
        // requested; after page 1 the request carries pageindex "2".
        pageIndex++;
        requestWithParam("pageindex", String.valueOf(pageIndex), new JsonResponseCallback() {
            @Override
            public void onResult(Object o) {
                onSuccess((Responses.TopicResponse) o);
            }

            public void onSuccess(Responses.TopicResponse response) {
                recyclerView.loadMoreComplete();
                if (!ResponseChecker.isEmptyResponse(response)) {
                    TopicResult result = response.getResponseObject().get(0);
                    if (result != null) {
                        TopicResult.TopicInfo topic = result.getTopic();
                        if (topic != null && !TextUtils.isEmpty(topic.getTitle())) {
                            TitleBarHelper.setTitleText(TopicActivity.this, topic.getTitle());
                        }
                        header.setTopic(topic);
                        adapter.addBooks(result.getItems());
                    }
                    try {
                        // With PageCount 3, the response for page 3 disables further load-more.
                        if (result.getPageCount() == pageIndex) {
                            recyclerView.setNoMore(true);
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }

                } else {
                    // An empty page also ends paging, without touching the status view.
                    recyclerView.setNoMore(true);
                }
            }

            @Override
            public void onFailure(RequestError error) {
                // The failed page is asked for again on the next load-more.
                pageIndex--;
                recyclerView.loadMoreComplete();
            }
        });
    }
}
