/*
 * Shows a book's detail page: a header controller with the catalog and playback controls, plus a
 * recommendation panel attached to that header. The book id, place id and chapter id come from the
 * activity's URL, and further flags come from intent extras; a new intent replaces them and
 * reloads. Loading first binds any locally saved copy of the book, then requests fresh data, saves
 * the first returned book and binds it again, while the loading view reflects progress, an empty
 * result or a failure. Leaving the page relaunches the app's start screen when the page was opened
 * from a notification.
 */
package com.taldatec.readerclub.detail;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.solrovia.commonlib.base.UrlActivity;
import com.taldatec.readerclub.AppConfig;
import com.solrovia.commonlib.db.DbManager;
import com.solrovia.commonlib.db.entity.VoiceRecord;
import com.solrovia.commonlib.support.NotificationHelper;
import com.solrovia.commonlib.utils.DeviceUtils;
import com.solrovia.commonlib.utils.StatusBarUtils;
import com.solrovia.commonlib.voice.VoiceFileNames;
import com.solrovia.commonlib.widget.LoadingView;
import com.taldatec.callback.JsonResponseCallback;
import com.taldatec.net.core.error.RequestError;
import com.taldatec.util.ResponseChecker;
import com.taldatec.util.UrlBuilder;
import com.taldatec.readerclub.R;
import com.taldatec.readerclub.db.UserDbManager;
import com.taldatec.readerclub.detail.model.BookInfo;
import com.taldatec.readerclub.protocol.Responses;
import com.taldatec.readerclub.ui.TitleBarHelper;

public class DetailActivity extends UrlActivity implements View.OnTouchListener {
    /**
     * Parsed from the URL's bookid parameter; loading is skipped entirely while it is empty.
     */
    private String bookId;
    private long chapterId;
    /**
     * Flags read from the intent; fromType decides in bindBook whether the parsed chapterId
     * replaces the book's chapter.
     */
    private boolean autoPlay;
    private boolean fromNotify = false;
    private int placeId;
    private int fromType;

    private boolean statusBarTransparent = false;
    private RelativeLayout headerView;

    private LoadingView loadingView;
    private RelativeLayout mainView;
    private DetailHeaderController headerController;
    private BookInfo album;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The order matters: the intent is parsed before initViews builds the header
        // controller from bookId and the other values, and loading starts only after loadingView
        // and the controller exist.
        setSwipeBackEnabled(false);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);
        parseIntent(getIntent());
        initViews();
        initListeners();
        loadChapterData();
    }

    /**
     * The URL parameters are read only when url is non-empty, while the extras are read every
     * time. Any exception is swallowed, so the fields not yet reached keep their earlier values.
     * Defaults are place and chapter 0, flags false and fromType 0.
     */
    private void parseIntent(Intent intent) {
        if (intent != null) {
            try {
                if (!TextUtils.isEmpty(url)) {
                    UrlBuilder out = new UrlBuilder(url);
                    bookId = out.getString("bookid");
                    placeId = out.getInt("placeid", 0);
                    chapterId = out.getLong("chapterid", 0L);
                }
                autoPlay = intent.getBooleanExtra("AUTO_PLAY", false);
                fromNotify = intent.getBooleanExtra(NotificationHelper.FORM_NOTIFY, false);
                fromType = intent.getIntExtra("FROM", 0);
            } catch (Exception ex) {
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The intent and url are replaced before parsing so that parseIntent reads the new values.
        // The header is then pointed at the new book and a new recommendation panel is attached
        // before reloading.
        setIntent(intent);
        setUrl(intent.getStringExtra("URL"));
        parseIntent(intent);
        if (headerController != null) {
            headerController.updateBook(bookId, autoPlay, placeId, fromType);
            new RecommendPanel(this).setBookId(bookId).attachView(headerController.getHeaderView());
        }
        loadChapterData();
    }

    private void initViews() {
        TitleBarHelper.setTitleRes(this, R.string.voice_app_name, true, false);
        // The header is moved down by the status bar height only when the dark transparent status
        // bar was set and the screen has no notch; failures here are ignored.
        statusBarTransparent = StatusBarUtils.trySetDarkStatusBar(this, true);
        headerView = (RelativeLayout) findViewById(R.id.rl_header);
        headerView.setBackgroundColor(getResources().getColor(R.color.transparent_full));

        try {
            if (statusBarTransparent && !DeviceUtils.isNotchScreen()) {
                setFullscreen(false);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) headerView.getLayoutParams();
                params.topMargin = DeviceUtils.getStatusBarHeight(this);
                headerView.setLayoutParams(params);
            }
        } catch (Exception ex) {
        }

        loadingView = (LoadingView) findViewById(R.id.loading_view);
        headerController = new DetailHeaderController(this, bookId, autoPlay, placeId, fromType);
        headerController.setLoadingView(loadingView);
        mainView = (RelativeLayout) findViewById(R.id.main_view);
        // The header view is added only if the controller created one, but the recommendation
        // panel is attached to it either way.
        if (headerController.getHeaderView() != null) {
            mainView.addView(headerController.getHeaderView());
        }
        new RecommendPanel(this).setBookId(bookId).attachView(headerController.getHeaderView());
    }

    private void initListeners() {
        // Retry re-runs the full load, including the local copy.
        loadingView.setOnRetryListener(new LoadingView.OnRetryListener() {
            @Override
            public void onRetry() {
                loadChapterData();
            }
        });
        findViewById(R.id.common_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitPage();
            }
        });
    }


    /**
     * Without a book id nothing is loaded and the loading view is left as it is.
     */
    private void loadChapterData() {
        if (!TextUtils.isEmpty(bookId)) {
            // 读取本地缓存的书籍数据
            BookInfo temp = UserDbManager.getInstance().loadAlbum(bookId);
            // A cached book is shown at once. The loading view is set to state 1 only when no book
            // has been bound yet, so a cached page is not covered.
            if (temp != null) {
                bindBook(temp);
            }
            if (album == null) loadingView.setState(1);

            // chapterId is sent as the chapternum parameter; it is 0 when the URL did not carry
            // one.
            requestWithParam("chapternum", String.valueOf(chapterId), new JsonResponseCallback() {
                @Override
                public void onResult(Object result) {
                    Responses.BookInfoResponse response = (Responses.BookInfoResponse) result;
                    handleResponse(response);
                }

                public void handleResponse(Responses.BookInfoResponse response) {
                    // Only the first book of a non-empty response is used; it replaces the saved
                    // copy and is bound again. An empty response sets state 3 even when a cached
                    // book is on screen.
                    if (!ResponseChecker.isEmptyResponse(response)) {
                        loadingView.setState(4);
                        BookInfo tempAlbum = response.getResponseObject().get(0);
                        UserDbManager.getInstance().saveAlbum(bookId, tempAlbum);
                        bindBook(tempAlbum);
                    } else {
                        loadingView.setState(3);
                    }
                }

                @Override
                public void onFailure(RequestError error) {
                    // A failed request leaves a cached book on screen; the view switches to state
                    // 2 only when no book was bound.
                    if (album == null) {
                        loadingView.setState(2);
                    }
                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (headerController != null) {
            headerController.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The header is released only when the activity is finishing, not on a plain pause.
        if (isFinishing()) {
            if (headerController != null) {
                headerController.release();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        exitPage();
    }

    private void exitPage() {
        // When the page was opened from a notification and this is not a debug build, the app's
        // launch intent is started in a new task before finishing.
        if (fromNotify && !AppConfig.DEBUG) {
            Intent intent = getPackageManager().getLaunchIntentForPackage(DeviceUtils.getPackageName(this));
            if (intent != null) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
            finish();
        } else {
            finish();
        }
    }

    private void bindBook(BookInfo album) {
        if (album != null) {
            // For fromType 1 or 3, the chapter title is taken from the stored voice record of that
            // chapter, if one exists. For fromType 1, 2 or 3, the parsed chapterId replaces the
            // book's chapter; for example, fromType 2 with no chapterid in the URL sets chapter 0.
            if (fromType == 1 || fromType == 3) {
                album.setChapterId(chapterId);
                VoiceRecord temp = DbManager.getInstance().loadVoiceRecord(VoiceFileNames.buildFileName(bookId, chapterId));
                if (temp != null) {
                    album.setChapterName(temp.getTitle());
                }
            }
            this.album = album;
            headerController.setCatalogFirstPage(album.getPageIndex());
            if (fromType == 2 || fromType == 1 || fromType == 3) {
                album.setChapterId(chapterId);
            }

            headerController.bindBookDetail(album);
            headerController.syncPlayback();
        }
    }

    /**
     * Pressing or moving disables the swipe-back gesture, and lifting restores it; returning false
     * lets the touched view handle the event as usual.
     */
    @Override
    public boolean onTouch(View v, MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                setSwipeBackGesture(false);
                break;
            case MotionEvent.ACTION_UP:
                setSwipeBackGesture(true);
                break;
        }
        return false;
    }

}
