/*
 * Shows a category's subcategories as swipeable pages under a tab strip, with the same
 * subcategories as a draggable grid of tags in a sliding drawer. onCreate reads parentid and id
 * from the "URL" extra, and loadData requests the children of parentId. On success the first
 * group's title becomes the screen title and its items go to initTabs, which builds one
 * TwoClassifyFragment page per item and a grid adapter over the same list. currentPosition is
 * shared by page selection, tag clicks and the default selection. A drag in the grid sets
 * tagsMoved, and closing the drawer then rebuilds the pages in the tags' order.
 */
package com.taldatec.readerclub.classify.twoclassify;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.solrovia.commonlib.base.BaseActivity;
import com.solrovia.commonlib.event.HistoryEvent;
import com.solrovia.commonlib.ui.MultiDirectionSlidingDrawer;
import com.solrovia.commonlib.ui.dragview.DragRecyclerView;
import com.solrovia.commonlib.ui.dragview.OnRecyclerItemClickListener;
import com.solrovia.commonlib.ui.dragview.SpaceItemDecoration;
import com.solrovia.commonlib.widget.CustomGridLayoutManager;
import com.solrovia.commonlib.widget.CustomViewPager;
import com.solrovia.commonlib.widget.LoadingView;
import com.taldatec.callback.JsonResponseCallback;
import com.taldatec.net.core.error.RequestError;
import com.taldatec.readerclub.R;
import com.taldatec.readerclub.classify.twoclassify.adapter.TwoClassifyTagAdapter;
import com.taldatec.readerclub.classify.twoclassify.model.ClassifyGroup;
import com.taldatec.readerclub.classify.twoclassify.model.ClassifyItem;
import com.taldatec.readerclub.classify.twoclassify.request.TwoClassifyRequest;
import com.taldatec.readerclub.protocol.Responses;
import com.taldatec.readerclub.ui.TitleBarHelper;
import com.taldatec.util.ResponseChecker;
import com.taldatec.util.UrlBuilder;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentStatePagerItemAdapter;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

/**
 * 二级分类
 */
public class TwoClassifyActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {
    public static final String EXTRA_PARENT_ID = "ParentId";
    public static final String EXTRA_ID = "Id";
    /**
     * Columns in the tag grid inside the drawer.
     */
    private final static int SPAN_COUNT = 4;

    private SmartTabLayout tabLayout;
    private CustomViewPager viewPager;
    private FrameLayout tagsContainer;
    /**
     * Inflated layout holding the tab strip; it is added to tagsContainer, and the tab layout is
     * looked up inside it rather than in the activity layout.
     */
    private View tagView;
    private FragmentStatePagerItemAdapter pagerAdapter;
    /**
     * Kept across rebuilds: buildPagerItems clears and refills this same instance instead of
     * creating a new one.
     */
    private FragmentPagerItems pagerItems;

    //标签列表抽屉
    private ImageView openButton, closeButton;
    private MultiDirectionSlidingDrawer drawer;
    private DragRecyclerView tagRecyclerView;
    private TwoClassifyTagAdapter tagAdapter;
    private int currentPosition = 0;//记录当前选中的第几个子tab
    private LoadingView loadingView;
    private String parentId;//点击的父type
    private String classifyId;//type
    /**
     * Set by the tag adapter's observer on any moved range, and read and cleared in closeDrawer.
     */
    private boolean tagsMoved;//tags dragged since the pages were built

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_two_classify);
        // When parentid is absent it defaults to 0, so parentId becomes "0"; when id is absent,
        // classifyId holds whatever UrlBuilder returns for a missing key.
        UrlBuilder urlBuilder = new UrlBuilder(getIntent().getStringExtra("URL"));
        parentId = String.valueOf(urlBuilder.getInt("parentid", 0));
        classifyId = urlBuilder.getString("id");
        // A parent id of "0" (or none: a top class) is replaced by the category's own id, so the
        // request is made for classifyId. Afterwards parentId is "0" only when classifyId is "0"
        // too.
        parentId = TextUtils.equals(parentId, "0") ? classifyId : parentId;

        // Order matters: the listeners attach to views found in initView, and loadData uses
        // loadingView.
        initView();
        initListener();
        loadData();
    }

    /**
     * 初始化
     */
    private void initView() {
        // The app name is shown until a successful response supplies a group title.
        TitleBarHelper.setTitleTextWithOptions(this, getString(R.string.voice_app_name), true, true);
        tagsContainer = (FrameLayout) findViewById(R.id.fl_tags);
        tagView = View.inflate(this, R.layout.two_classify_tag, null);
        tagsContainer.addView(tagView);
        tabLayout = (SmartTabLayout) tagView.findViewById(R.id.smart_tag_layout);
        viewPager = (CustomViewPager) findViewById(R.id.viewpager);
        // The tab layout forwards the pager's page events to this activity once initTabs binds it
        // to the pager, so onPageSelected keeps currentPosition current.
        tabLayout.setOnPageChangeListener(this);

        drawer = (MultiDirectionSlidingDrawer) findViewById(R.id.menu_drawer);
        tagRecyclerView = (DragRecyclerView) findViewById(R.id.drag_recycler_view);

        openButton = (ImageView) findViewById(R.id.iv_open);
        closeButton = (ImageView) findViewById(R.id.iv_close);
        loadingView = (LoadingView) findViewById(R.id.loading_view);
    }

    /**
     * 监听
     */
    private void initListener() {
        openButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        loadingView.setOnRetryListener(new LoadingView.OnRetryListener() {
            @Override
            public void onRetry() {
                loadData();
            }
        });
    }

    /**
     * 网络获取数据
     */
    private void loadData() {
        // The loading view goes to state 1 before every request, including retries. It then goes
        // to 4 on a reply, 3 when there is nothing to show, and 2 on failure.
        loadingView.setState(1);
        TwoClassifyRequest request = new TwoClassifyRequest(parentId);
        request.execute(new JsonResponseCallback<Responses.TwoClassifyResponse>() {
            @Override
            public void onSuccess(Responses.TwoClassifyResponse response) {
                loadingView.setState(4);
                if (!ResponseChecker.isEmptyResponse(response)) {
                    // Only the first group of the reply is used.
                    ClassifyGroup entity = response.getResponseObject().get(0);
                    // Falls back to the app name when the group is null or its title is empty.
                    String title = entity != null && !TextUtils.isEmpty(entity.getTitle()) ? entity.getTitle() : getString(R.string.voice_app_name);
                    TitleBarHelper.setTitleTextWithOptions(TwoClassifyActivity.this, title, true, true);
                    // Tabs are built only for a non-empty item list; otherwise the screen shows
                    // state 3.
                    if (entity != null && entity.getItems() != null && entity.getItems().size() > 0) {
                        initTabs(entity.getItems());
                    } else {
                        loadingView.setState(3);
                    }
                } else {
                    loadingView.setState(3);
                }
            }

            @Override
            public void onFailure(RequestError error) {
                // Retry on the loading view calls loadData again with the same parentId.
                loadingView.setState(2);
            }

        });
    }

    /**
     * 初始化tab和抽屉列表
     */
    private void initTabs(List<ClassifyItem> items) {
        // Pages and tags are built from the same list, so a tag's index matches its page's index
        // as long as no entry is null.
        pagerAdapter = new FragmentStatePagerItemAdapter(getSupportFragmentManager(), buildPagerItems(items));
        viewPager.setSmoothScroll(true);
        viewPager.setSwipeEnabled(true);
        viewPager.setAdapter(pagerAdapter);
        // Keeps one page on each side of the current one alive.
        viewPager.setOffscreenPageLimit(1);
        // Bound after the adapter is set, so the tabs are made from the adapter's page titles.
        tabLayout.setViewPager(viewPager);

        CustomGridLayoutManager manager = new CustomGridLayoutManager(this, SPAN_COUNT);
        // The adapter starts with currentPosition as its selection, which is 0 until
        // selectDefaultTab runs.
        tagAdapter = new TwoClassifyTagAdapter(this, items, currentPosition);
        tagRecyclerView.setLayoutManager(manager);
        tagRecyclerView.setHasFixedSize(true);
        tagRecyclerView.setNestedScrollingEnabled(false);
        tagRecyclerView.setPadding(10, 10, 10, 10);
        tagRecyclerView.addItemDecoration(new SpaceItemDecoration(15));
        tagRecyclerView.setAdapter(tagAdapter);
        // Any move reported by the adapter, such as a drag, marks the pages as out of order with
        // the tags.
        tagAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                tagsMoved = true;
            }
        });
        tagRecyclerView.setOnRecyclerItemClickListener(new OnRecyclerItemClickListener(tagRecyclerView) {
            @Override
            public void onItemClick(RecyclerView.ViewHolder vh) {
                // closeDrawer runs before currentPosition is set, because a rebuild there
                // overwrites currentPosition. The clicked position then indexes the rebuilt pages,
                // which follow the tag order. Holders that report NO_POSITION are ignored.
                if (vh instanceof TwoClassifyTagAdapter.TwoClassifyTagHolder) {
                    int position = ((TwoClassifyTagAdapter.TwoClassifyTagHolder) vh).getBoundPosition();
                    if (position != RecyclerView.NO_POSITION && viewPager != null) {
                        closeDrawer();
                        currentPosition = position;
                        tagAdapter.setSelectedPosition(currentPosition);
                        viewPager.setCurrentItem(currentPosition);
                    }
                }
            }

            @Override
            public void onItemLongClick(RecyclerView.ViewHolder vh) {
            }
        });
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
        // Runs last, because it uses both tagAdapter and the pager built above.
        selectDefaultTab(items);
    }

    /**
     * 初始化Fragment
     */
    private FragmentPagerItems buildPagerItems(List<ClassifyItem> entityList) {
        // Clearing first keeps a rebuild from appending to the pages of the previous build.
        if (pagerItems != null) {
            pagerItems.clear();
        } else {
            pagerItems = new FragmentPagerItems(this);
        }
        for (int i = 0; i < entityList.size(); i++) {
            ClassifyItem entity = entityList.get(i);
            // A null entry gets no page.
            if (entity != null) {
                Bundle bundle = new Bundle();
                // Each page receives its item's url, and the fragment reads its request parameters
                // from that url.
                bundle.putString(TwoClassifyFragment.EXTRA_TWO_CLASSIFY_URL, entity.getUrl());
                pagerItems.add(FragmentPagerItem.of(entity.getName(), TwoClassifyFragment.class, bundle));
            }
        }
        return pagerItems;
    }

    /**
     * 默认选中的tab
     */
    private void selectDefaultTab(List<ClassifyItem> entityList) {
        // Selects the first item whose tab id, as a string, equals classifyId; for example,
        // classifyId "25" with tab ids 10, 25, 31 gives currentPosition 1. When nothing matches,
        // currentPosition keeps its value. The search is skipped when parentId is empty or "0".
        if (!TextUtils.isEmpty(parentId) && !TextUtils.equals(parentId, "0") && entityList != null) {
            for (int i = 0; i < entityList.size(); i++) {
                ClassifyItem entity = entityList.get(i);
                if (TextUtils.equals(classifyId, String.valueOf(entity.getTabId()))) {
                    currentPosition = i;
                    break;
                }
            }
            tagAdapter.setSelectedPosition(currentPosition);
        }
        // Runs in every case, so the pager always shows currentPosition even when the search was
        // skipped.
        viewPager.setCurrentItem(currentPosition);
    }

    /**
     * 打开抽屉
     */
    private void openDrawer() {
        // Opening makes the drawer visible and unlocks it before animating, since closeDrawer
        // leaves it hidden and locked.
        if (!drawer.isOpened()) {
            drawer.setVisibility(View.VISIBLE);
            drawer.unlock();
            drawer.animateOpen();
        }
    }

    /**
     * 关闭抽屉
     */
    private void closeDrawer() {
        if (drawer.isOpened()) {
            drawer.animateClose();
            drawer.lock();
            drawer.setVisibility(View.GONE);
            // After a drag the pages are rebuilt in the tags' new order, so a tag's position is
            // its page's; the page shown before stays shown, at its new position.
            if (tagsMoved) {
                tagsMoved = false;
                // The page title is the key for finding the shown page after the rebuild. Example:
                // tags A, B, C with B shown (1); after B is dragged to the front the order is B,
                // A, C, the loop finds B at 0, and currentPosition becomes 0. With repeated titles
                // the last match wins; with no match currentPosition is kept.
                CharSequence shown = pagerAdapter.getPageTitle(currentPosition);
                // The adapter's tags are in their dragged order.
                pagerAdapter = new FragmentStatePagerItemAdapter(getSupportFragmentManager(), buildPagerItems(tagAdapter.getTags()));
                viewPager.setAdapter(pagerAdapter);
                tabLayout.setViewPager(viewPager);
                for (int i = 0; i < pagerAdapter.getCount(); i++) {
                    if (TextUtils.equals(shown, pagerAdapter.getPageTitle(i))) {
                        currentPosition = i;
                    }
                }
                viewPager.setCurrentItem(currentPosition);
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // setSwipeBackGesture gets true only for page 0. currentPosition is updated here, so
        // opening the drawer and rebuilding the pages use the page on screen.
        setSwipeBackGesture(position == 0);
        currentPosition = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_open:
                // tagAdapter is null until the first successful load, so the drawer cannot open
                // before tags exist. The grid's selection is synced to the shown page before it
                // opens.
                if (tagAdapter != null) {
                    tagAdapter.setSelectedPosition(currentPosition);
                    openDrawer();
                }
                break;
            case R.id.iv_close:
                closeDrawer();
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Posts a HistoryEvent(0) on the default EventBus to its subscribers when the screen is
        // destroyed.
        EventBus.getDefault().post(new HistoryEvent(0));
    }
}
