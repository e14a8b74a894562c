/*
 * Loads the user's book list from the server and shows it as a pager of nine-book grid pages, with
 * a page indicator only when there is more than one page. initView finds the views, registers for
 * events and starts loadBooks; the request callback goes through handleResponse or onFailure to
 * setBooks, which rebuilds the whole pager with setupViewPager. An add entry is appended after the
 * books. With no books, one BookstoreEmptyFragment page is shown instead. A RefreshEvent reloads
 * the list, and currentPage keeps the selected page across rebuilds.
 */
package com.taldatec.readerclub.bookstore;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.solrovia.commonlib.base.BaseMainFragment;
import com.solrovia.commonlib.event.RefreshEvent;
import com.solrovia.commonlib.utils.DeviceUtils;
import com.solrovia.commonlib.widget.CustomViewPager;
import com.solrovia.commonlib.widget.LoadingView;
import com.taldatec.callback.JsonResponseCallback;
import com.taldatec.net.core.error.RequestError;
import com.taldatec.util.ResponseChecker;
import com.taldatec.readerclub.MainActivity;
import com.taldatec.readerclub.R;
import com.taldatec.readerclub.bookstore.model.BookItem;
import com.taldatec.readerclub.bookstore.model.BookListResponse;
import com.taldatec.readerclub.bookstore.request.BookListRequest;
import com.taldatec.readerclub.protocol.Responses;
import com.taldatec.readerclub.ui.TitleBarHelper;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentStatePagerItemAdapter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 书架页面
 *
 * 显示书单列表和添加书籍按钮。
 * 根据是否为空显示不同的界面
 */
public class BookstoreFragment extends BaseMainFragment {
    /**
     * Key under which each BookstoreItemFragment gets its own page of books as a Serializable
     * ArrayList.
     */
    public static final String BUNDLE_KEY_PAGE_BOOKS = "BUNDLE_PAGE_BOOKS";
    // 每页显示数量
    private static final int PAGE_SIZE = 9;
    // 添加按钮的ID
    public static final String ADD_BOOK_ID = "-9999";

    private static BaseMainFragment instance = null;
    private Context context;
    private CustomViewPager viewPager;
    private SmartTabLayout tabLayout;
    private ViewGroup tabLayoutContainer;
    private FragmentStatePagerItemAdapter pagerAdapter;
    private ViewGroup contentLayout;
    private LoadingView loadingView;

    /**
     * Set by onPageSelected and passed to setupViewPager, so a reload reopens the page that was
     * selected.
     */
    private int currentPage = 0;
    private View indicatorView; // 指示器


    /** 书单列表 */
    private List<BookItem> books = new ArrayList<BookItem>();


    /**
     * Created on first call and then reused until onDestroy; the next call after that creates a
     * new one, so a destroyed screen's fragment, views and context are not kept.
     */
    public static BaseMainFragment getInstance(){
        if(instance == null){
            instance = new BookstoreFragment();
        }
        return instance;
    }

    @Override
    public void initView(View root) {
        context = getActivity();
        // Paired with unregister in onDestroy; registering twice without that unregister would
        // throw in EventBus.
        EventBus.getDefault().register(this); // 注册事件
        TitleBarHelper.setSearchButton(getActivity());
        contentLayout = (ViewGroup) root.findViewById(R.id.ll_content);
        loadingView = (LoadingView) root.findViewById(R.id.loading_view);

        // With a translucent status bar, space of its height is reserved above the content.
        // bar_space is sized to it and contentLayout gets the same top margin. The cast requires
        // contentLayout to sit in a RelativeLayout.
        if(MainActivity.translucentStatusBar) {
            View barSpace = root.findViewById(R.id.bar_space);
            int height = DeviceUtils.getStatusBarHeight(context);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, height);
            barSpace.setLayoutParams(params);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) contentLayout
                    .getLayoutParams();
            layoutParams.topMargin = height;
            contentLayout.requestLayout();
        }

        tabLayoutContainer = (ViewGroup) root.findViewById(R.id.tab_layout);
        // Inflated with attachToRoot false and added by hand, so tabLayout is found inside the
        // indicator, not inside root.
        indicatorView = LayoutInflater.from(context).inflate(R.layout.bookstore_bottom_indicator,
                tabLayoutContainer, false);
        tabLayoutContainer.addView(indicatorView);
        viewPager = (CustomViewPager) root.findViewById(R.id.tab_viewpager);
        tabLayout = (SmartTabLayout) indicatorView.findViewById(R.id.tab_container);
        // 加载书单
        loadBooks();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.bookstore_fragment;
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this); // 注销事件
        // Paging starts again at page 0 after a destroy.
        currentPage = 0;
        instance = null;
        super.onDestroy();
    }

    /**
     * 设置要显示的书籍列表
     *
     * @param items 书单
     */
    public void setBooks(List<BookItem> items) {
        // The list is cleared and refilled in place, and a null or empty input leaves it empty.
        books.clear();
        if (items != null && items.size() > 0) {
            books.addAll(items);
        }
        // 添加最后的添加按钮
        if (!books.isEmpty()) {
            addAddButton();
        }
        setupViewPager(currentPage);
    }

    private void setupViewPager(int position) {
        // Returns until initView has found these views, so a response that arrives earlier builds
        // nothing.
        if (tabLayoutContainer == null || viewPager == null || tabLayout == null) {
            return;
        }
        try {
            // A new adapter is built on every call, so each call recreates all pages from the
            // current list.
            pagerAdapter = new FragmentStatePagerItemAdapter(getChildFragmentManager(),
                    createPagerItems());
            viewPager.setSmoothScroll(true);
            viewPager.setSwipeEnabled(true);
            viewPager.setAdapter(pagerAdapter);

            viewPager.setOffscreenPageLimit(1);
            // ViewPager clamps this to the new last page, so after a list shrinks a too-large
            // currentPage lands on the last page.
            viewPager.setCurrentItem(position);
            // Cleared first so that each rebuild leaves a single listener instead of stacking
            // another one.
            viewPager.clearOnPageChangeListeners();
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    currentPage = position;
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });
            tabLayout.setViewPager(viewPager);
            tabLayout.setOverScrollMode(View.OVER_SCROLL_NEVER); // 不显示越界滚动效果
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private FragmentPagerItems createPagerItems() {
        FragmentPagerItems adapter = new FragmentPagerItems(context);
        adapter.clear();
        int count = getPageCount();
        if (count == 0) {
            // 显示空白页面
            tabLayoutContainer.setVisibility(View.GONE);
            adapter.add(FragmentPagerItem.of(getString(R.string.main_tab_bookstore), BookstoreEmptyFragment.class,
                    new Bundle()));
        } else {
            // 设置indicator
            if (count > 1) {
                // The indicator is shown only for more than one page.
                tabLayoutContainer.setVisibility(View.VISIBLE);
            } else {
                tabLayoutContainer.setVisibility(View.GONE);
            }
            // Each page gets a Bundle with its own slice of the list under BUNDLE_KEY_PAGE_BOOKS.
            for (int i = 0; i < getPageCount(); i++) {
                Bundle bundle = new Bundle();
                bundle.putSerializable(BUNDLE_KEY_PAGE_BOOKS, getPageBooks(i));
                adapter.add(FragmentPagerItem.of(String.valueOf(i), BookstoreItemFragment.class, bundle));
            }
        }
        return adapter;
    }

    /**
     * Any non-null RefreshEvent reloads the whole list from the server.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshEvent(RefreshEvent event) {
        if(event != null){
            loadBooks();
        }
    }

    private int getPageCount() {
        int count = books.size();
        // Ceiling division: 9 items give (9-1)/9+1 = 1 page, 10 give 9/9+1 = 2, and 0 gives 0.
        return count == 0 ? 0 : (count - 1) / PAGE_SIZE + 1;
    }

    private ArrayList<BookItem> getPageBooks(int page) {
        int start = page * PAGE_SIZE;
        // The last page is cut to the list size: with 21 items, page 2 covers 18 to 27, which is
        // cut to 18 to 21, so 3 items.
        int end = (page + 1) * PAGE_SIZE;
        if (end > books.size()) {
            end = books.size();
        }
        // Copied because a subList is only a view of books, and ArrayList is Serializable for the
        // Bundle.
        return new ArrayList<BookItem>(books.subList(start, end));
    }

    private void loadBooks() {
        // State 1 is set before the request; hideLoading later switches to state 4, and only while
        // isLoading reports true.
        loadingView.setState(1);
        BookListRequest request = new BookListRequest(0, -1);
        request.execute(new JsonResponseCallback() {
            @Override
            public void onResult(Object object) {
                Responses.BookstoreResponse response = (Responses.BookstoreResponse) object;
                handleResponse(response);
            }

            @Override
            public void onFailure(RequestError error) {
                // A failed request still rebuilds the pager with no books, so the empty page is
                // shown.
                hideLoading();
                setBooks(null);
            }
        });
    }

    private void hideLoading() {
        if (loadingView != null && loadingView.isLoading()) {
            loadingView.setState(4);
        }
    }

    private void handleResponse(Responses.BookstoreResponse response) {
        hideLoading();
        if (!ResponseChecker.isEmptyResponse(response)) {
            // Only the first BookListResponse in the response object is used.
            BookListResponse bookList = response.getResponseObject().get(0);
            if (bookList != null) {
                setBooks(bookList.getItems());
                return;
            }
        }
        // Reached for an empty response or a null first entry; both show the empty page.
        setBooks(null);
    }

    private void addAddButton() {
        BookItem item = new BookItem();
        item.setBookId(ADD_BOOK_ID);
        // contains compares through BookItem.equals; setBooks clears the list first, so the add
        // entry ends up last.
        if (!books.contains(item)) {
            books.add(item);
        }
    }
}
