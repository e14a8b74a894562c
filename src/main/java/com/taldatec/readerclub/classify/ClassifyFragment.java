/*
 * Shows the category screen. When the view is set up, it fetches the category data with
 * ClassifyRequest and, on success, builds a four-column grid over ClassifyAdapter. The LoadingView
 * is set to state 1 before each load, to 4 once a response arrives while loading, to 3 when the
 * response holds no categories and to 2 on request failure; retry reloads. The fragment also
 * listens on the default EventBus for HistoryEvent so it can refresh the history row in place.
 */
package com.taldatec.readerclub.classify;

import android.support.v7.widget.GridLayoutManager;
import android.view.View;

import com.solrovia.commonlib.base.BaseFragment;
import com.solrovia.commonlib.event.HistoryEvent;
import com.solrovia.commonlib.ui.dragview.DragRecyclerView;
import com.solrovia.commonlib.widget.CustomGridLayoutManager;
import com.solrovia.commonlib.widget.LoadingView;
import com.taldatec.callback.JsonResponseCallback;
import com.taldatec.net.core.error.RequestError;
import com.taldatec.util.ResponseChecker;
import com.taldatec.readerclub.R;
import com.taldatec.readerclub.classify.model.CategoryGroup;
import com.taldatec.readerclub.classify.model.CategoryItem;
import com.taldatec.readerclub.classify.request.ClassifyRequest;
import com.taldatec.readerclub.protocol.Responses;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @info:发现类别页面
 */

public class ClassifyFragment extends BaseFragment {
    private LoadingView loadingView;
    private DragRecyclerView recyclerView;
    private ClassifyAdapter adapter;

    @Override
    public void initView(View parentView) {
        recyclerView = (DragRecyclerView) parentView.findViewById(R.id.classify_recyclerView);
        // Registered here and unregistered in onDestroy, so doHistoryEvent can run at any time
        // before destruction, including before the adapter exists.
        EventBus.getDefault().register(this);

        loadingView = (LoadingView) parentView.findViewById(R.id.loading_view);
        loadingView.setOnRetryListener(new LoadingView.OnRetryListener() {
            @Override
            public void onRetry() {
                // Each retry resets the state to 1 and issues a fresh request.
                loadingView.setState(1);
                loadData();
            }
        });
        loadingView.setState(1);
        loadData();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.classify_fragment;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void loadData() {
        new ClassifyRequest().execute(new JsonResponseCallback() {
            @Override
            public void onResult(Object result) {
                // The untyped result is cast to ClassifyResponse, and the real handling is done in
                // onSuccess.
                onSuccess((Responses.ClassifyResponse) result);
            }

            public void onSuccess(Responses.ClassifyResponse response) {
                // State 4 is set only if the view is still loading.
                if (loadingView.isLoading()) {
                    loadingView.setState(4);
                }
                if (!ResponseChecker.isEmptyResponse(response)) {
                    // Only the first group in the response is used.
                    CategoryGroup categoryGroup = response.getResponseObject().get(0);
                    // A non-null details or a non-null others list is enough to show the screen,
                    // since the adapter turns a null others list into an empty one. An empty
                    // response, a null group, or two null lists all fall through to state 3.
                    if (categoryGroup != null && (null != categoryGroup.getDetails() || null != categoryGroup.getOthers())) {
                        showCategories(categoryGroup.getDetails(), categoryGroup.getOthers());
                        return;
                    }
                }
                loadingView.setState(3);
            }

            @Override
            public void onFailure(RequestError error) {
                loadingView.setState(2);
            }
        });
    }


    public void showCategories(List<CategoryItem> recommend, List<CategoryItem> others) {
        // Each call builds a new layout manager and adapter, replacing whatever the list had
        // before.
        GridLayoutManager layoutManager = new CustomGridLayoutManager(getActivity(), 4);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new ClassifyAdapter(getActivity(), recommend, others);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Every row except an other-category cell spans all four columns. Other categories
                // therefore sit four per row, while history, recommend, title and divider take the
                // full width.
                return adapter.getItemViewType(position) != ClassifyAdapter.viewTypeOthers ? 4 : 1;
            }
        });
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setAdapter(adapter);
    }

    //增加历史记录接收处理
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void doHistoryEvent(HistoryEvent event) {

        // There is no adapter before showCategories has run, and no holder before the history row
        // is created; in both cases the event is skipped.
        if (null != event && adapter != null) {
            HistoryViewHolder h = adapter.getHistoryViewHolder();
            if (h != null) {
                h.refreshTags();
            }
        }
    }
}
