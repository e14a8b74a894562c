/*
 * Loads one rank list with RankListRequest and turns its items into swipeable tabs. onCreate reads
 * the rank type, builds the views, wires retry to loadRankData and starts the first load. A
 * non-empty reply sets the title bar and passes the first RankInfo's items to showRankTabs, which
 * builds a new adapter around buildPagerItems. currentPage, updated from the tab strip's page
 * listener, lets a later showRankTabs call reopen the last selected tab.
 */
package com.taldatec.readerclub.rank;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.solrovia.commonlib.base.BaseActivity;
import com.solrovia.commonlib.widget.CustomViewPager;
import com.solrovia.commonlib.widget.LoadingView;
import com.taldatec.net.core.error.RequestError;
import com.taldatec.callback.JsonResponseCallback;
import com.taldatec.readerclub.R;
import com.taldatec.readerclub.protocol.Responses;
import com.taldatec.readerclub.rank.model.RankInfo;
import com.taldatec.readerclub.rank.model.RankItem;
import com.taldatec.readerclub.rank.request.RankListRequest;
import com.taldatec.readerclub.ui.TitleBarHelper;
import com.taldatec.util.ResponseChecker;
import com.taldatec.util.UrlBuilder;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentStatePagerItemAdapter;

import java.util.List;

/**
 * Shows one rank type as tabs, each tab a MoreRankFragment fed with that item's url and name. The
 * type comes from the ranktype value of the routed "URL" extra.
 */
public class MoreRankActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {
    /**
     * Index of the selected tab, written by onPageSelected and read by showRankTabs; 0 until the
     * user changes tabs.
     */
    private int currentPage = 0;

    public static final String ARG_RANK_TYPE = "rankType";

    private SmartTabLayout tabLayout;

    private CustomViewPager viewPager;

    private LoadingView loadingView;

    /**
     * Created on first use in buildPagerItems, then cleared and refilled on each later call rather
     * than replaced.
     */
    private FragmentPagerItems pagerItems;

    private FragmentStatePagerItemAdapter pagerAdapter;

    private String rankType;
    private FrameLayout tagContainer;
    private View tagView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rank);
        // Null if the url has no ranktype. It is passed to RankListRequest as is.
        rankType = new UrlBuilder(getIntent().getStringExtra("URL")).getString("ranktype");
        // initViews must run first, because setupRetry and loadRankData both use loadingView,
        // which it assigns.
        initViews();
        setupRetry();
        loadRankData();
    }

    private void initViews() {
        tagContainer = (FrameLayout) findViewById(R.id.fl_tags);
        // The tab strip lives in a separately inflated layout added to fl_tags, so tabLayout is
        // looked up inside tagView rather than in the activity's content view.
        tagView = View.inflate(this, R.layout.rank_type_tag, null);
        tagContainer.addView(tagView);
        tabLayout = (SmartTabLayout) tagView.findViewById(R.id.smart_tag_layout);
        viewPager = (CustomViewPager) findViewById(R.id.viewpager);
        // Page changes reach the activity through the tab layout's listener; that is what drives
        // currentPage and the swipe-back setting in onPageSelected.
        tabLayout.setOnPageChangeListener(this);
        loadingView = (LoadingView) findViewById(R.id.loading_view);
    }

    private void setupRetry() {
        loadingView.setOnRetryListener(new LoadingView.OnRetryListener() {
            @Override
            public void onRetry() {
                loadRankData();
            }
        });
    }


    private void loadRankData() {
        // Set before every load, including retries; the callback then changes it to 4, 3 or 2.
        loadingView.setState(1);
        new RankListRequest(rankType).execute(new JsonResponseCallback() {

            @Override
            public void onResult(Object result) {
                onSuccess((Responses.RankResponse) result);
            }

            public void onSuccess(Responses.RankResponse response) {
                // State 4 is set first and replaced by 3 below when the reply or its item list is
                // empty, so the final state depends on the content.
                loadingView.setState(4);
                if (!ResponseChecker.isEmptyResponse(response)) {
                    // Only the first response object is read.
                    RankInfo rankInfo = response.getResponseObject().get(0);
                    String title = "";
                    if (rankInfo != null && !TextUtils.isEmpty(rankInfo.getTitle())) {
                        title = rankInfo.getTitle();
                    } else {
                        // Used when there is no RankInfo or its title is null or empty, e.g. a
                        // title of "" shows the app name instead.
                        title = getString(R.string.voice_app_name);
                    }
                    TitleBarHelper.setTitleTextWithOptions(MoreRankActivity.this, title, true, true);

                    // Tabs are built only for a non-empty list; a single item still yields one
                    // tab.
                    if (rankInfo != null && rankInfo.getItems() != null && rankInfo.getItems().size() > 0) {
                        showRankTabs(rankInfo.getItems());
                    } else {
                        loadingView.setState(3);
                    }
                } else {
                    loadingView.setState(3);
                }
            }

            @Override
            public void onFailure(RequestError error) {
                // From here the retry listener installed by setupRetry calls loadRankData again.
                loadingView.setState(2);
            }
        });
    }

    /**
     * 展示rank分页
     */
    private void showRankTabs(List<RankItem> items) {
        // Each call creates a new FragmentStatePagerItemAdapter around the refilled pagerItems.
        pagerAdapter = new FragmentStatePagerItemAdapter(
                getSupportFragmentManager(), buildPagerItems(items));
        viewPager.setSmoothScroll(true);
        viewPager.setSwipeEnabled(true);
        viewPager.setAdapter(pagerAdapter);
        // Keeps one page on each side of the visible tab alive.
        viewPager.setOffscreenPageLimit(1);
        // currentPage is 0 on the first load; on a later call the previously selected index is
        // used, and ViewPager clamps an index past the new tab count to the last tab.
        viewPager.setCurrentItem(currentPage);
        tabLayout.setViewPager(viewPager);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    /**
     * 显示排行tab分页
     */
    private FragmentPagerItems buildPagerItems(List<RankItem> items) {
        // Clearing rather than replacing keeps a single FragmentPagerItems instance for the
        // activity's lifetime.
        if (pagerItems != null) {
            pagerItems.clear();
        } else {
            pagerItems = new FragmentPagerItems(this);
        }
        // One tab per RankItem, in list order, e.g. three items give three tabs. An item's name
        // serves as both the tab title and the fragment's ARG_RANK_TYPE_NAME, and its url is
        // parsed by MoreRankFragment.readArguments.
        for (int i = 0; i < items.size(); i++) {
            RankItem item = items.get(i);
            Bundle bundle = new Bundle();
            bundle.putString(MoreRankFragment.ARG_RANK_TYPE_URL, item.getUrl());
            bundle.putString(MoreRankFragment.ARG_RANK_TYPE_NAME, item.getName());
            pagerItems.add(FragmentPagerItem.of(item.getName(), MoreRankFragment.class, bundle));

        }
        return pagerItems;
    }



    ///////////////////// 标签切换监听///////////////////////////////////////////
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }
    @Override
    public void onPageSelected(int position) {
        // setSwipeBackGesture gets true only for position 0, e.g. false after moving to the third
        // tab, and true again when the user returns to the first.
        setSwipeBackGesture(position == 0);
        currentPage = position;
    }
    @Override
    public void onPageScrollStateChanged(int state) {

    }
    ///////////////////////// 点击事件处理////////////////////////////////////////////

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
