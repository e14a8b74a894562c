/*
 * Shows a book's chapter list in a dialog. The list comes from one of two sources: the chapters
 * stored in the local database, or pages requested from the book's catalog URL. Network pages can
 * load in both directions from a starting page: `loadedPage` counts forward for load-more, and
 * `pageIndex` counts backward for pull-down. Callers should set `setCatalogInfo`, `setFirstPage`
 * and `setFromLocal` before the dialog is first shown, because `onCreate` reads them once to
 * choose the source and the first request. While attached to a window the dialog listens on
 * EventBus, and a purchase event for the same book unlocks every chapter in the adapter.
 */
package com.taldatec.readerclub.detail;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrovia.commonlib.db.DbManager;
import com.solrovia.commonlib.db.entity.VoiceRecord;
import com.solrovia.commonlib.event.BuySuccessEvent;
import com.solrovia.commonlib.utils.DensityUtil;
import com.solrovia.commonlib.voice.VoicePlayer;
import com.solrovia.commonlib.voice.VoiceTrack;
import com.solrovia.commonlib.widget.CustomLinearLayoutManager;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.taldatec.callback.JsonResponseCallback;
import com.taldatec.net.core.error.RequestError;
import com.taldatec.request.UrlRequest;
import com.taldatec.util.ResponseChecker;
import com.taldatec.readerclub.R;
import com.taldatec.readerclub.album.model.ChapterList;
import com.taldatec.readerclub.detail.model.BookInfo;
import com.taldatec.readerclub.protocol.Responses;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 目录对话框.
 */
public class CatalogDialog extends Dialog implements View.OnClickListener {
    private XRecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private CataLogAdapter adapter;
    private TextView closeView;
    private Activity activity;
    private BookInfo catalogInfo;
    private String catalogUrl;
    private String bookId;
    private int placeId;
    private boolean fromLocal;
    /**
     * `loadedPage` is the last page appended at the bottom and `pageIndex` the last page prepended
     * at the top; both start at `firstPage` when the first page loads.
     */
    private int loadedPage = 0, pageIndex = 0;
    /**
     * Page requested first; `setFirstPage` only replaces it with positive values.
     */
    private int firstPage = 1;

    public CatalogDialog(Activity context, String bookId, int placeId) {
        super(context, R.style.cataLogDialog);
        this.activity = context;
        this.bookId = bookId;
        this.placeId = placeId;
    }

    public void setFromLocal(boolean fromLocal) {
        this.fromLocal = fromLocal;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_look_catalog);
        setupWindow();
        setCanceledOnTouchOutside(true);
        initRecyclerView();
        bindListeners();
        // The local branch makes no request: each stored `VoiceRecord` becomes one chapter row in
        // stored order, and every row gets license "0".
        if (fromLocal) {
            List<VoiceRecord> records = DbManager.getInstance().loadBookRecord(bookId).getVoiceRecords();
            List<ChapterList.ChapterFile> items = new ArrayList<>();
            for(VoiceRecord record :records){
                ChapterList.ChapterFile file = new ChapterList.ChapterFile();
                file.setName(record.getTitle());
                file.setChapterId(record.getChapterId());
                file.setLicense("0");
                items.add(file);
            }
            adapter.setItems(items);

        } else {
            loadFirstPage();
        }
    }

    private void initRecyclerView() {
        recyclerView = (XRecyclerView) findViewById(R.id.recycler_view);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) recyclerView.getLayoutParams();
        // The list is fixed at half the screen height, so the dialog wrapping it takes about half
        // the screen.
        params.height = DensityUtil.getScreenHeight(activity) / 2;
        recyclerView.setLayoutParams(params);
        adapter = new CataLogAdapter(activity, bookId, placeId);
        // Covers the case where `setCatalogInfo` ran before `onCreate`, when there was no adapter
        // to forward the book to yet.
        if (catalogInfo != null) {
            adapter.setCurrentAlbum(catalogInfo);
        }
        layoutManager = new CustomLinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        closeView = (TextView) findViewById(R.id.tv_close);
        recyclerView.setPullRefreshEnabled(true);
        recyclerView.setLoadingMoreProgressStyle(3);
        // Pull-down loads the page before the earliest one shown; load-more loads the page after
        // the latest one shown.
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                loadPreviousPage();
            }

            @Override
            public void onLoadMore() {
                loadNextPage();
            }
        });
    }

    private void bindListeners() {
        closeView.setOnClickListener(this);
    }

    /**
     * 请求上一页数据.
     */
    private void loadPreviousPage() {
        if (!TextUtils.isEmpty(catalogUrl)) {
            // The counter moves before the request. For example, with `firstPage` 3, two pulls ask
            // for pages 2 and 1, and a third pull asks for page 0.
            pageIndex--;
            UrlRequest<Responses.ChapterListResponse> request = new UrlRequest<>(catalogUrl);
            request.addParam("pageindex", String.valueOf(pageIndex));
            request.execute(new JsonResponseCallback<Responses.ChapterListResponse>() {
                @Override
                public void onResult(Responses.ChapterListResponse o) {
                    onSuccess(o);
                }

                public void onSuccess(Responses.ChapterListResponse o) {
                    recyclerView.refreshComplete();
                    // Once the counter drops below 1 (page 0 in the example), the response is not
                    // shown and pull-down is switched off for good.
                    if (pageIndex < 1) {
                        recyclerView.setPullRefreshEnabled(false);
                    } else {
                        if (!ResponseChecker.isEmptyResponse(o)) {
                            // Only the first `ChapterList` in the response is used.
                            final ChapterList chapterList = o.getResponseObject().get(0);
                            if (chapterList.getItems() == null || chapterList.getItems().size() == 0) {
                                return;
                            }
                            int size = chapterList.getItems().size();
                            adapter.prependItems(chapterList);
                            // The argument is the number of chapters just inserted, which is the
                            // new index of the row that was first before the prepend.
                            recyclerView.scrollToPositionPage(size);
                        }
                    }
                }

                @Override
                public void onFailure(RequestError error) {
                    // The failed page is asked for again on the next pull.
                    pageIndex++;
                    recyclerView.refreshComplete();
                }
            });
        }
    }

    /**
     * 加载第一页数据.
     */
    private void loadFirstPage() {
        if (!TextUtils.isEmpty(catalogUrl)) {
            // Both counters reset here, so later pulls count down from `firstPage` and later
            // load-mores count up from it.
            pageIndex = firstPage;
            loadedPage = firstPage;
            UrlRequest<Responses.ChapterListResponse> request = new UrlRequest<>(catalogUrl);
            request.addParam("pageindex", String.valueOf(firstPage));
            request.execute(new JsonResponseCallback<Responses.ChapterListResponse>() {
                @Override
                public void onResult(Responses.ChapterListResponse o) {
                    onSuccess(o);
                }

                public void onSuccess(Responses.ChapterListResponse o) {
                    // Ends the loading indicator whether the page turns out empty or not.
                    recyclerView.loadMoreComplete();
                    if (!ResponseChecker.isEmptyResponse(o)) {
                        final ChapterList chapterList = o.getResponseObject().get(0);
                        if (chapterList.getItems() == null || chapterList.getItems().size() == 0) {
                            // An empty first page turns load-more off, so `loadNextPage` is never
                            // triggered.
                            recyclerView.setLoadingMoreEnabled(false);
                        } else {
                            adapter.appendItems(chapterList);
                            try {
                                // The server's page count arrives as a string. With count "5" and
                                // `loadedPage` 5 the list is marked as having no more pages. A
                                // non-numeric count is only logged, and load-more stays enabled.
                                if (Integer.parseInt(chapterList.getPageCount()) == loadedPage) {
                                    recyclerView.setNoMore(true, loadedPage == 1);
                                }
                            } catch (Throwable throwable) {
                                throwable.printStackTrace();
                            }
                        }
                        // Posted so that it runs after the appended rows reach the list. It
                        // searches only this first page for the playing chapter's id and scrolls
                        // to that row. It does nothing when the chapter is not on this page or the
                        // id is 0.
                        recyclerView.post(new Runnable() {
                            @Override
                            public void run() {
                                //刷新到当前位置
                                if (chapterList.getItems() == null || chapterList.getItems().size() == 0 ||
                                        catalogInfo == null || catalogInfo.getChapterId() == 0) {
                                    return;
                                }
                                long playingChapterId = catalogInfo.getChapterId();
                                for (int i = 0; i < chapterList.getItems().size(); i++) {
                                    ChapterList.ChapterFile chapter = chapterList.getItems().get(i);
                                    if (playingChapterId == chapter.getChapterId()) {
                                        recyclerView.scrollToPositionPage(i);
                                        break;
                                    }
                                }
                            }
                        });
                    }
                }

                @Override
                public void onFailure(RequestError error) {
                    recyclerView.loadMoreComplete();
                }
            });
        }
    }

    /**
     * 加载下一页数据.
     */
    private void loadNextPage() {
        if (!TextUtils.isEmpty(catalogUrl)) {
            // Incremented before the request; the failure handler decrements it so the same page
            // is retried.
            loadedPage++;
            UrlRequest<Responses.ChapterListResponse> request = new UrlRequest<>(catalogUrl);
            request.addParam("pageindex", String.valueOf(loadedPage));
            request.execute(new JsonResponseCallback<Responses.ChapterListResponse>() {
                @Override
                public void onResult(Responses.ChapterListResponse o) {
                    onSuccess(o);
                }

                public void onSuccess(Responses.ChapterListResponse o) {
                    recyclerView.loadMoreComplete();
                    if (!ResponseChecker.isEmptyResponse(o)) {
                        ChapterList chapterList = o.getResponseObject().get(0);
                        // An empty page is treated as the end of the list and turns load-more off.
                        if (chapterList.getItems() == null || chapterList.getItems().size() == 0) {
                            recyclerView.setLoadingMoreEnabled(false);
                        } else {
                            adapter.appendItems(chapterList);
                            try {
                                // Same end-of-list check as for the first page. For example, page
                                // 4 of 4 sets no-more.
                                if (Integer.parseInt(chapterList.getPageCount()) == loadedPage) {
                                    recyclerView.setNoMore(true, loadedPage == 1);
                                }
                            } catch (Throwable throwable) {
                                throwable.printStackTrace();
                            }
                        }
                    }
                }

                @Override
                public void onFailure(RequestError error) {
                    // The failed page is asked for again on the next load-more.
                    loadedPage--;
                    recyclerView.loadMoreComplete();
                }
            });
        }
    }

    /**
     * Makes the window full width with content-wrapped height, sets its y offset to the screen
     * height, and attaches the enter and exit animations. `onWindowAttributesChanged` then applies
     * the edited attributes.
     */
    private void setupWindow() {
        DisplayMetrics d = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay()
                .getMetrics(d); // 获取屏幕尺寸
        int screenHeight = d.heightPixels; // 屏幕高度（像素）
        Window window = getWindow();
        window.setWindowAnimations(R.style.cataLogDialogAnimation);  //添加动画
        WindowManager.LayoutParams lp = window.getAttributes(); //获取对话框当前的参数值
        lp.x = 0; //新位置X坐标
        lp.y = screenHeight; //新位置Y坐标
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT; //宽度
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT; //高度
        this.onWindowAttributesChanged(lp);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_close:
                dismiss();
                break;
        }
    }

    /**
     * Does nothing before `onCreate` has built the adapter. If the player's current track belongs
     * to this book, its chapter is marked unlocked. All rows are redrawn in either case.
     */
    public void refreshPlayingChapter() {
        if (adapter != null) {
            VoiceTrack track = VoicePlayer.getInstance().getCurrentItem();
            if (track != null && !TextUtils.isEmpty(bookId) && bookId.equals(track.getBookId())) {
                adapter.markChapterUnlocked(track.getChapterId());
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Subscribing only while attached means purchase events reach the dialog only while it is on
     * screen; the detach callback removes the subscription.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread, so the adapter is changed on the UI thread. Events with an
     * empty book id or another book's id are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBuySucessEvent(BuySuccessEvent event) {
        if (event != null && !TextUtils.isEmpty(event.bookId)) {
            if (event.bookId.equals(bookId)) {
                refreshChapters();
            }
        }
    }

    /**
     * Before the first show there is no adapter yet; the first page then comes with the new state.
     */
    public void refreshChapters() {
        if (adapter != null) adapter.setAllUnlocked();
    }

    /**
     * `catalogInfo` must be non-null because it is dereferenced at once. Its URL feeds all three
     * page loaders, but calling this after `onCreate` only updates the adapter and does not
     * reload.
     */
    public void setCatalogInfo(BookInfo catalogInfo) {
        this.catalogInfo = catalogInfo;
        this.catalogUrl = catalogInfo.getCatalogUrl();
        if (adapter != null) {
            adapter.setCurrentAlbum(catalogInfo);
        }
    }

    public void setFirstPage(int page) {
        // Zero or negative values are ignored and the previous first page is kept; the value is
        // read only by `loadFirstPage`.
        if (page > 0) {
            firstPage = page;
        }
    }
}
