/*
 * Shows the home screen's card list. On view setup it wires the search entry, play button and
 * title bar, then fills a CardsAdapter twice: first from cards cached in UserDbManager, then from
 * a HomeCardsRequest. Each successful response replaces the adapter's cards and is written back
 * under the same cache key, the SectionCard class name, so the next start begins from the latest
 * list. Swipe-to-refresh and the loading view's retry both call loadData again. When the view is
 * destroyed, countdowns in bound TimeFreeHolder rows are stopped.
 */
package com.taldatec.readerclub.main;

import android.content.Context;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import com.solrovia.commonlib.base.BaseMainFragment;
import com.solrovia.commonlib.utils.DeviceUtils;
import com.solrovia.commonlib.widget.CustomLinearLayoutManager;
import com.solrovia.commonlib.widget.LoadingView;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.taldatec.callback.JsonResponseCallback;
import com.taldatec.net.core.error.RequestError;
import com.taldatec.util.ResponseChecker;
import com.taldatec.readerclub.MainActivity;
import com.taldatec.readerclub.R;
import com.taldatec.readerclub.card.CardsAdapter;
import com.taldatec.readerclub.card.holder.TimeFreeHolder;
import com.taldatec.readerclub.card.model.SectionCard;
import com.taldatec.readerclub.db.UserDbManager;
import com.taldatec.readerclub.main.request.HomeCardsRequest;
import com.taldatec.readerclub.protocol.Responses;
import com.taldatec.readerclub.search.SearchActivity;
import com.taldatec.readerclub.widget.PlayStateButton;

import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends BaseMainFragment implements View.OnClickListener {

    /**
     * Created on the first getInstance call and returned on every later call, so the same fragment
     * object and its fields are reused.
     */
    private static BaseMainFragment instance;

    public static BaseMainFragment getInstance() {
        if (instance == null) {
            instance = new HomeFragment();
        }
        return instance;
    }

    private Context context;

    private XRecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;

    private LoadingView loadingView;

    private CardsAdapter cardsAdapter;

    private RelativeLayout contentLayout;
    private PlayStateButton playButton;
    private RelativeLayout titleBar;

    @Override
    protected int getLayoutId() {
        return R.layout.home_fragment;
    }

    @Override
    public void initView(View root) {
        context = getActivity();
        contentLayout = (RelativeLayout) root.findViewById(R.id.ll_content);
        root.findViewById(R.id.ll_search).setOnClickListener(this);
        titleBar = (RelativeLayout) root.findViewById(R.id.title_bar);
        playButton = (PlayStateButton) root.findViewById(R.id.iv_play_status);
        playButton.bind(getActivity());
        // Grows the title bar by the status bar height so its content sits below a translucent
        // status bar, e.g. a 48px bar with a 24px status bar becomes 72px; a null params object or
        // a zero height leaves the bar unchanged.
        if (MainActivity.translucentStatusBar) {
            int statusHeight = DeviceUtils.getStatusBarHeight(context);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) titleBar.getLayoutParams();
            if (layoutParams != null && statusHeight != 0) {
                layoutParams.height = layoutParams.height + statusHeight;
                titleBar.setLayoutParams(layoutParams);
            }
        }

        refreshLayout = (SwipeRefreshLayout) root.findViewById(R.id.swipeRefreshLayout);
        recyclerView = (XRecyclerView) root.findViewById(R.id.recyclerview);
        CustomLinearLayoutManager linearLayoutManager = new CustomLinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        initEmptyHook();

        loadingView = (LoadingView) root.findViewById(R.id.loading_view);
        // Retry puts the loading view back into state 1, as initView does at startup, before
        // requesting again.
        loadingView.setOnRetryListener(new LoadingView.OnRetryListener() {
            @Override
            public void onRetry() {
                loadingView.setState(1);
                loadData();
            }
        });

        // The adapter must be attached before the cached cards are shown below, because showCards
        // writes straight into cardsAdapter.
        cardsAdapter = new CardsAdapter(context);
        recyclerView.setAdapter(cardsAdapter);
        setupRefresh();

        loadingView.setState(1);
        // 先展示缓存的卡片，再请求最新数据
        List<SectionCard> temp = UserDbManager.getInstance().loadCacheList(SectionCard.class.getName(), SectionCard.class);
        // loadCacheList can return null when nothing is cached; the adapter then stays empty, and
        // that decides which branch onFailure takes if the request fails.
        if (temp != null) {
            showCards(temp);
        }
        loadData();
    }

    private void initEmptyHook() {

    }

    private void setupRefresh() {
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData();
            }
        });
        refreshLayout.setColorSchemeResources(R.color.main_tab_color_sel, R.color.main_tab_color_sel, R.color.main_tab_color_sel, R.color
                .main_tab_color_sel);
        // Pull-to-refresh and load-more of the XRecyclerView itself are turned off, so the
        // surrounding SwipeRefreshLayout is the only refresh gesture.
        recyclerView.setPullRefreshEnabled(false);
        recyclerView.setRefreshProgressStyle(22);
        recyclerView.setLoadingMoreEnabled(false);
    }

    /**
     * Every call starts a new request. Both callbacks end by clearing the refresh spinner, so a
     * swipe does not leave it spinning whatever the outcome.
     */
    private void loadData() {
        new HomeCardsRequest().execute(new JsonResponseCallback<Responses.CardListResponse>() {
            @Override
            public void onSuccess(Responses.CardListResponse response) {
                // Moves the loading view to state 4 only if it still reports loading, so a later
                // refresh does not reset it.
                if (loadingView.isLoading()) {
                    loadingView.setState(4);
                }
                if (!ResponseChecker.isEmptyResponse(response)) {
                    // Only the first element of the response object list is taken as the card
                    // list.
                    ArrayList<SectionCard> cards = response.getResponseObject().get(0);
                    showCards(cards);
                    // Stored after being shown, under the same key initView reads, so the cache
                    // matches what is on screen.
                    UserDbManager.getInstance().putObject(SectionCard.class.getName(), cards);
                }
                refreshLayout.setRefreshing(false);
            }

            @Override
            public void onFailure(RequestError error) {
                // With an empty adapter, meaning no cache and no earlier success, the loading view
                // is left in state 2. Otherwise the existing cards stay visible, the loading view
                // goes to state 4, and the error is reported through showError.
                if (cardsAdapter.getItemCount() == 0) {
                    loadingView.setState(2);
                } else {
                    loadingView.setState(4);
                    showError(getActivity(), error);
                }
                refreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * Replaces the adapter's contents. It is called with the cached list and with each fresh
     * response.
     */
    public void showCards(List<SectionCard> cards) {
        cardsAdapter.setCards(cards);
    }

    @Override
    public void onDestroyView() {
        // Runs before super.onDestroyView while recyclerView can still return its bound holders.
        stopTimeFreeCountDowns();
        super.onDestroyView();
    }

    /**
     * findViewHolderForAdapterPosition returns null for positions that have no laid-out holder, so
     * only bound rows are reached; the instanceof check also skips those nulls.
     */
    private void stopTimeFreeCountDowns() {
        if (recyclerView != null && cardsAdapter != null) {
            int itemCount = cardsAdapter.getItemCount();
            for (int i = 0; i < itemCount; i++) {
                RecyclerView.ViewHolder temp = recyclerView.findViewHolderForAdapterPosition(i);
                if (temp instanceof TimeFreeHolder) {
                    ((TimeFreeHolder) temp).stopCountDown();
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_search:
                Intent intent = new Intent(getActivity(), SearchActivity.class);
                getActivity().startActivity(intent);
                break;
        }
    }


}
