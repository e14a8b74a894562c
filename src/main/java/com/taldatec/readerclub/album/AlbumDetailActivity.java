/*
 * Shows one audiobook album. It reads the book id and place id from the activity's url, requests
 * the album's details, and fills three parts of the screen: a collapsing header, three tabs
 * (intro, catalog, comments) and a bottom bar with audition, purchase/play and bookshelf actions.
 * The loaded BookInfo in albumInfo is shared state: bindAlbumData renders it and hands it to the
 * tab fragments, while the player callbacks, the bookshelf request and the purchase event read or
 * update it and the bottom-bar views. onCreate fixes the order: parse the url, build views, attach
 * listeners, then load. EventBus registration and the player callback last from onCreate until
 * onDestroy.
 */
package com.taldatec.readerclub.album;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.solrovia.commonlib.base.UrlActivity;
import com.solrovia.commonlib.event.RefreshEvent;
import com.solrovia.commonlib.event.BuySuccessEvent;
import com.solrovia.commonlib.utils.BlurUtils;
import com.solrovia.commonlib.utils.DensityUtil;
import com.solrovia.commonlib.utils.DeviceUtils;
import com.solrovia.commonlib.utils.ImageLoader;
import com.solrovia.commonlib.utils.StatusBarUtils;
import com.solrovia.commonlib.utils.ThreadUtils;
import com.solrovia.commonlib.voice.PlayerController;
import com.solrovia.commonlib.voice.VoicePlayer;
import com.solrovia.commonlib.voice.VoiceTrack;
import com.solrovia.commonlib.widget.CustomViewPager;
import com.solrovia.commonlib.widget.LoadingView;
import com.solrovia.commonlib.widget.SystemBarTint;
import com.taldatec.util.ResponseChecker;
import com.taldatec.util.UrlBuilder;
import com.taldatec.callback.JsonResponseCallback;
import com.taldatec.net.core.error.RequestError;
import com.taldatec.readerclub.R;
import com.taldatec.readerclub.album.model.BookInfo;
import com.taldatec.readerclub.album.fragment.AlbumCatalogFragment;
import com.taldatec.readerclub.album.fragment.AlbumCommentFragment;
import com.taldatec.readerclub.album.fragment.AlbumIntroFragment;
import com.taldatec.readerclub.mine.request.BookActionRequest;
import com.taldatec.readerclub.protocol.Responses;
import com.taldatec.readerclub.util.UrlRouter;
import com.taldatec.readerclub.voice.VoiceHelper;
import com.taldatec.readerclub.widget.PlayStateButton;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentStatePagerItemAdapter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Extends UrlActivity, whose url field supplies the bookid and placeid query values read in
 * parseIntentParams.
 */
public class AlbumDetailActivity extends UrlActivity implements View.OnClickListener {

    private RelativeLayout header;
    private TextView headBg;
    private SystemBarTint titleBarTint;
    private ImageView backButton;
    private ImageView shareButton;
    private PlayStateButton playButton;

    private ImageView coverBgImage;
    private ImageView coverImage;
    private TextView nameText;
    private TextView authorText;
    private TextView anchorText;
    private TextView statusText;
    private TextView chapterNumText;
    private TextView durationText;
    private TextView listenCountText;

    private View tabLayoutView;
    private CustomViewPager viewPager;
    private SmartTabLayout smartTabLayout;
    private ViewGroup tabContainer;
    private FragmentStatePagerItemAdapter pagerAdapter;
    private ImageView commentLogo;

    private LinearLayout auditionLayout;
    private ImageView auditionIcon;
    private TextView auditionText;
    private LinearLayout purchaseLayout;
    private ImageView purchaseIcon;
    private TextView purchaseText;
    private LinearLayout bookshelfLayout;
    private ImageView bookshelfIcon;
    private TextView bookshelfText;

    private LoadingView loadingView;

    /**
     * Null until a load returns a first item; the player callbacks, the bookshelf request and the
     * purchase event all check it before use.
     */
    private BookInfo albumInfo;
    private int statusBarHeight;
    private int toolbarHeight;
    /**
     * True only when the status bar could be switched to dark icons; it then enables the tint and
     * makes the header and toolbar leave room for the status bar.
     */
    private boolean translucentStatusBar = false;
    /**
     * Records which back/play icon set is showing, so the offset listener swaps drawables only
     * when alpha crosses 0.3 rather than on every scroll event.
     */
    private boolean backIconWhite = true;
    private String bookId;
    /**
     * Taken from the url's placeid (0 when absent) and passed on to albumInfo and to every
     * chapter, book and payment route opened here.
     */
    private int placeId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swipe-back is off during creation; setSwipeBackGesture then turns the gesture on, and
        // the tab listener keeps it on only while the first tab is showing.
        setSwipeBackEnabled(false);
        super.onCreate(savedInstanceState);
        // Registered before any view work so onBuySucessEvent can be delivered; paired with
        // unregister in onDestroy.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_album_detail);
        setSwipeBackGesture(true);
        statusBarHeight = DeviceUtils.getStatusBarHeight(this);
        // 45 dp toolbar height in pixels, used both for the toolbar's own height and for the
        // collapse range in the offset listener.
        toolbarHeight = DensityUtil.dip2px(45.0f);
        // The returned flag decides every translucent-layout branch below: the status bar tint,
        // the header margin, the toolbar height and the collapse range.
        translucentStatusBar = StatusBarUtils.trySetDarkStatusBar(this, true);
        if (translucentStatusBar) {
            setFullscreen(false);
        }
        // Order matters: bookId must be parsed before the request and the click handlers use it,
        // and the views must exist before loadAlbumDetail changes loadingView.
        parseIntentParams();
        initViews();
        bindListeners();
        loadAlbumDetail();
    }

    private void parseIntentParams() {
        // With an empty url both ids keep their defaults: bookId stays null and placeId 0.
        if (!TextUtils.isEmpty(url)) {
            UrlBuilder urlBuilder = new UrlBuilder(url);
            bookId = urlBuilder.getString("bookid");
            placeId = urlBuilder.getInt("placeid", 0);
        }
    }

    private void initViews() {
        // Registered first; its callbacks check albumInfo, so player events that arrive before the
        // album loads change nothing.
        registerVoiceListener();
        header = (RelativeLayout) findViewById(R.id.rl_header);
        headBg = (TextView) findViewById(R.id.tv_head_bg);
        backButton = (ImageView) findViewById(R.id.common_back);
        shareButton = (ImageView) findViewById(R.id.iv_share);
        playButton = (PlayStateButton) findViewById(R.id.iv_play_status);
        // Starts in the white theme to match the expanded, transparent header; the offset listener
        // switches themes later.
        playButton.bind(this, PlayStateButton.PlayTheme.WHITE);

        backButton.setImageResource(R.drawable.icon_album_back_white);
        titleBarTint = new SystemBarTint(this);
        if (translucentStatusBar) {
            titleBarTint.setStatusBarTintEnabled(true);
            titleBarTint.setStatusBarTintResource(R.color.custom_white);
        }
        // Posted to the UI thread queue, so it runs after onCreate returns; the header background
        // and tint start fully transparent and fade in as the app bar collapses.
        headBg.post(new Runnable() {
            @Override
            public void run() {
                headBg.setAlpha(0.0f);
                if (translucentStatusBar) {
                    titleBarTint.setAlpha(0.0f);
                }
            }
        });

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        CollapsingToolbarLayout.LayoutParams toolbarParams
                = (CollapsingToolbarLayout.LayoutParams) toolbar.getLayoutParams();
        // With a translucent status bar the header is pushed below it and the toolbar grows by its
        // height. For example, a 60 px status bar and a 90 px toolbar give a 150 px toolbar.
        if (translucentStatusBar) {
            RelativeLayout.LayoutParams relativeLayoutParams =
                    (RelativeLayout.LayoutParams) header.getLayoutParams();
            relativeLayoutParams.topMargin = statusBarHeight;
            header.setLayoutParams(relativeLayoutParams);
            toolbarParams.height = statusBarHeight + toolbarHeight;
        } else {
            toolbarParams.height = toolbarHeight;
        }
        toolbar.setLayoutParams(toolbarParams);

        AppBarLayout appBarLayout = (AppBarLayout) findViewById(R.id.appBar);
        // Fades the header in as the app bar collapses: i is the bar's offset (zero or negative),
        // and alpha is its size over the collapse range, capped at 1.
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
                // Collapse range: 267 dp minus the toolbar, and minus the status bar too when it
                // is translucent. For example, with a range of 400 px, i = -120 gives alpha 0.3,
                // and i = -400 or beyond gives 1.0.
                int offset = DensityUtil.dip2px(267.0f) - toolbarHeight;
                if (translucentStatusBar) {
                    offset = DensityUtil.dip2px(267.0f) - (toolbarHeight + statusBarHeight);
                }
                int absI = Math.abs(i);
                float alpha = absI >= offset ? 1.0f : absI / (1.0f * offset);
                headBg.setAlpha(alpha);
                if (translucentStatusBar) {
                    titleBarTint.setAlpha(alpha);
                }
                // At alpha 0.3 or more the dark back icon and black play theme are used;
                // backIconWhite makes each branch run once per crossing.
                if (alpha >= 0.3 && backIconWhite) {
                    backIconWhite = false;
                    backButton.setImageResource(R.drawable.icon_album_back);
                    playButton.setTheme(PlayStateButton.PlayTheme.BLACK);
                } else if (alpha < 0.3 && !backIconWhite) {
                    backIconWhite = true;
                    backButton.setImageResource(R.drawable.icon_album_back_white);
                    playButton.setTheme(PlayStateButton.PlayTheme.WHITE);
                }
            }
        });

        coverBgImage = (ImageView) findViewById(R.id.iv_cover_bg);
        coverImage = (ImageView) findViewById(R.id.iv_cover);
        nameText = (TextView) findViewById(R.id.tv_name);
        authorText = (TextView) findViewById(R.id.tv_author);
        anchorText = (TextView) findViewById(R.id.tv_anchor);
        statusText = (TextView) findViewById(R.id.tv_status);
        chapterNumText = (TextView) findViewById(R.id.tv_number);
        durationText = (TextView) findViewById(R.id.tv_when_long);
        listenCountText = (TextView) findViewById(R.id.tv_listen_in);

        tabContainer = (ViewGroup) findViewById(R.id.tab_layout);
        // Inflated without attaching, so the container's layout params apply, then added by hand.
        tabLayoutView = LayoutInflater.from(this).inflate(R.layout.album_detail_tab_layout, tabContainer, false);
        tabContainer.addView(tabLayoutView);

        viewPager = (CustomViewPager) findViewById(R.id.tab_viewpager);
        smartTabLayout = (SmartTabLayout) tabLayoutView.findViewById(R.id.tab_container);
        // Starts on tab 0, the intro page.
        setupViewPager(0);

        commentLogo = (ImageView) findViewById(R.id.iv_comment_logo);

        auditionLayout = (LinearLayout) findViewById(R.id.ll_audition);
        auditionIcon = (ImageView) findViewById(R.id.iv_audition);
        auditionText = (TextView) findViewById(R.id.tv_audition);
        purchaseLayout = (LinearLayout) findViewById(R.id.ll_purchase);
        bookshelfLayout = (LinearLayout) findViewById(R.id.ll_bookshelf);
        bookshelfIcon = (ImageView) findViewById(R.id.iv_bookshelf);
        bookshelfText = (TextView) findViewById(R.id.tv_bookshellf);
        purchaseIcon = (ImageView) findViewById(R.id.iv_purchase);
        purchaseText = (TextView) findViewById(R.id.tv_purchase);

        loadingView = (LoadingView) findViewById(R.id.loading_view);
    }

    private void bindListeners() {
        backButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        commentLogo.setOnClickListener(this);
        auditionLayout.setOnClickListener(this);
        purchaseLayout.setOnClickListener(this);
        bookshelfLayout.setOnClickListener(this);
        // A retry repeats the whole detail request.
        loadingView.setOnRetryListener(new LoadingView.OnRetryListener() {
            @Override
            public void onRetry() {
                loadAlbumDetail();
            }
        });
    }

    private void setupViewPager(int position) {
        // Does nothing if any of the three views was not found, leaving pagerAdapter unset.
        if (null == tabContainer || null == viewPager || null == smartTabLayout) {
            return;
        }
        try {
            pagerAdapter = new FragmentStatePagerItemAdapter(
                    getSupportFragmentManager(), createTabs());
            viewPager.setSmoothScroll(true);
            viewPager.setSwipeEnabled(true);
            viewPager.setAdapter(pagerAdapter);
            // With three tabs and a limit of 2, all pages stay alive once created, which lets
            // passBookInfoToTabs reach each of them.
            viewPager.setOffscreenPageLimit(2);
            viewPager.setCurrentItem(position);
            // Clears earlier listeners so a repeated call does not stack them.
            viewPager.clearOnPageChangeListeners();
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // Index 2 is the comment tab in createTabs; only there is the add-comment
                    // button shown, and swipe-back is allowed only on the intro tab.
                    commentLogo.setVisibility(position == 2 ? View.VISIBLE : View.GONE);
                    setSwipeBackGesture(position == 0);
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
            smartTabLayout.setViewPager(viewPager);
            smartTabLayout.setOverScrollMode(View.OVER_SCROLL_NEVER);
        } catch (IllegalStateException ex) {
            ex.printStackTrace();
        }
    }

    private FragmentPagerItems createTabs() {
        FragmentPagerItems pagerItems = new FragmentPagerItems(this);
        pagerItems.clear();
        // Tab order sets the indices used elsewhere: 0 is intro, 1 is catalog and 2 is comments;
        // onPageSelected and the getPage(2) check rely on it.
        pagerItems.add(FragmentPagerItem.of(getString(R.string.album_tab_intro), AlbumIntroFragment.class));
        pagerItems.add(FragmentPagerItem.of(getString(R.string.album_tab_catalog), AlbumCatalogFragment.class));
        pagerItems.add(FragmentPagerItem.of(getString(R.string.album_tab_comment), AlbumCommentFragment.class));
        return pagerItems;
    }

    private void loadAlbumDetail() {
        // State 1 is set before the request. Afterwards the state is 4 once the data is bound, 3
        // for an empty response or a null first item, and 2 on failure.
        loadingView.setState(1);
        // request is the base class call; the result is cast to AlbumInfoResponse in onResult and
        // handled in onSuccess, which is a plain method, not an override.
        request(new JsonResponseCallback() {
            @Override
            public void onResult(Object responseObject) {
                onSuccess((Responses.AlbumInfoResponse) responseObject);
            }

            public void onSuccess(Responses.AlbumInfoResponse response) {
                if (!ResponseChecker.isEmptyResponse(response)) {
                    // Only the first item of the response list is used.
                    albumInfo = response.getResponseObject().get(0);
                    if (albumInfo != null) {
                        bindAlbumData();
                        loadingView.setState(4);
                    } else {
                        loadingView.setState(3);
                    }
                } else {
                    loadingView.setState(3);
                }
            }

            @Override
            public void onFailure(RequestError error) {
                loadingView.setState(2);
            }
        });
    }

    private void bindAlbumData() {
        if (null != albumInfo) {
            // Copies the url's placeId onto the book, so the fragments that receive it see the
            // same value.
            albumInfo.setPlaceid(placeId);
            // The cover is loaded twice: plain into coverImage, and into coverBgImage with a
            // listener that replaces it with a blurred copy.
            ImageLoader.getInstance().displayImage(this, coverImage, albumInfo.getCover(), R.drawable.default_book);
            ImageLoader.getInstance().displayWithListener(this, coverBgImage, albumInfo.getCover(), R.drawable.default_book,
                    new RequestListener<String, Bitmap>() {
                        @Override
                        public boolean onException(Exception e, String model, Target<Bitmap> target,
                                                   boolean isFirstResource) {
                            // Returning false lets the image library go on with its own error
                            // handling for the target.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(final Bitmap bitmap, String model,
                                                       Target<Bitmap> target, boolean isFromMemoryCache,
                                                       boolean isFirstResource) {
                            if (bitmap != null) {
                                // The blur waits for the next pre-draw pass. The listener removes
                                // itself first, so it blurs only once, with radius 8, and
                                // returning true lets the frame draw. A blur error is logged and
                                // the unblurred cover stays.
                                coverBgImage.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                                    @Override
                                    public boolean onPreDraw() {
                                        try {
                                            coverBgImage.getViewTreeObserver().removeOnPreDrawListener(this);
                                            coverBgImage.setImageBitmap(
                                                    BlurUtils.blur(AlbumDetailActivity.this, bitmap, 8.0f));
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        return true;
                                    }
                                });
                            }
                            // Returning false means the library still sets the plain bitmap on the
                            // target; the blurred one replaces it at the next draw.
                            return false;
                        }
                    });
            nameText.setText(albumInfo.getName());
            authorText.setText(albumInfo.getAuthor());
            // An empty anchor falls back to the generic famous_anchors text.
            if (!TextUtils.isEmpty(albumInfo.getAnchor())) {
                anchorText.setText(albumInfo.getAnchor());
            } else {
                anchorText.setText(getString(R.string.famous_anchors));
            }
            statusText.setText(albumInfo.getStatus());
            chapterNumText.setText(getString(R.string.album_number, albumInfo.getChapterNum()));
            listenCountText.setText(getString(R.string.album_listen_in, albumInfo.getPlayNum()));
            // Bought: the purchase button becomes play, and audition is greyed out and made
            // unclickable. Not bought: the purchase label shows the coin price, so a price of 30
            // is formatted into album_purchase as "30".
            if (albumInfo.isHasBought()) {
                purchaseIcon.setImageResource(R.drawable.icon_play_album);
                purchaseText.setText(getString(R.string.play_album));
                auditionIcon.setImageResource(R.drawable.icon_no_audition);
                auditionLayout.setBackgroundColor(getResources().getColor(R.color.color_eeeeee));
                auditionLayout.setClickable(false);
            } else {
                purchaseText.setText(getString(R.string.album_purchase, String.valueOf(albumInfo.getCoin())));
                purchaseIcon.setImageResource(R.drawable.icon_album_shopping);
                auditionIcon.setImageResource(R.drawable.icon_audition);
                auditionLayout.setClickable(true);
            }
            // A book already on the shelf greys out and disables the bookshelf button.
            if (albumInfo.isSubscribe()) {
                bookshelfIcon.setImageResource(R.drawable.icon_at_bookshelf);
                bookshelfText.setText(getString(R.string.at_bookshelf));
                bookshelfLayout.setBackgroundColor(getResources().getColor(R.color.color_eeeeee));
                bookshelfLayout.setClickable(false);
            } else {
                bookshelfIcon.setImageResource(R.drawable.icon_bookshelf);
                bookshelfText.setText(getString(R.string.album_bookshelf));
                bookshelfLayout.setClickable(true);
            }
        }
        // Fragments may not be created yet; retry after a short delay
        if (pagerAdapter.getCount() < 3 || pagerAdapter.getPage(2) == null) {
            // A single retry after 200 ms. If the pages are still missing then, passBookInfoToTabs
            // passes the info only to the pages that exist.
            ThreadUtils.postDelayed(new Runnable() {
                @Override
                public void run() {
                    passBookInfoToTabs();
                }
            }, 200);
        } else {
            // All three pages already exist, so the info is passed at once.
            passBookInfoToTabs();
        }
    }

    /**
     * Hands albumInfo to each created tab according to its type. getPage gives null for a page not
     * yet created, and null fails every instanceof, so such pages are skipped.
     */
    public void passBookInfoToTabs() {
        for (int i = 0; i < pagerAdapter.getCount(); i++) {
            Fragment fragment = pagerAdapter.getPage(i);
            if (fragment instanceof AlbumIntroFragment) {
                ((AlbumIntroFragment) fragment).setBookInfo(albumInfo);
            } else if (fragment instanceof AlbumCatalogFragment) {
                ((AlbumCatalogFragment) fragment).setBookInfo(albumInfo);
            } else if (fragment instanceof AlbumCommentFragment) {
                ((AlbumCommentFragment) fragment).setBookInfo(albumInfo);
            }
        }
    }

    /**
     * 加入书架.
     */
    private void addToBookshelf() {
        // The bookshelf button is disabled while the request runs, so repeated taps send nothing
        // more; the failure path re-enables it.
        loadingView.setState(1);
        bookshelfLayout.setClickable(false);
        new BookActionRequest(23008, bookId, "0").execute(new JsonResponseCallback() {
            @Override
            public void onResult(Object responseObject) {
                onSuccess((Responses.BookActionResponse) responseObject);
            }

            public void onSuccess(Responses.BookActionResponse response) {
                loadingView.setState(4);
                // Success is taken to mean a non-empty description, which also becomes the toast
                // text; RefreshEvent is then posted to every subscriber.
                if (null != response && !TextUtils.isEmpty(response.getDescription())) {
                    EventBus.getDefault().post(new RefreshEvent());
                    // albumInfo is null while the album has not loaded (or its load failed).
                    if (null != albumInfo) {
                        albumInfo.setSubscribe(true);
                    }
                    bookshelfIcon.setImageResource(R.drawable.icon_at_bookshelf);
                    bookshelfLayout.setBackgroundColor(getResources().getColor(R.color.color_eeeeee));
                    bookshelfText.setText(getString(R.string.at_bookshelf));
                    Toast.makeText(AlbumDetailActivity.this, response.getDescription(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(RequestError error) {
                // State 4 is set on both outcomes; here the button is enabled again so the user
                // can try once more.
                loadingView.setState(4);
                bookshelfLayout.setClickable(true);
                if (null != error && !TextUtils.isEmpty(error.message)) {
                    Toast.makeText(AlbumDetailActivity.this, error.message, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void registerVoiceListener() {
        // Keyed by this class's name; onDestroy unbinds with the same key. Each callback changes
        // the purchase icon only for a bought book, because for an unbought one that slot shows
        // the shopping icon. The icon is stop when the player is ready, and play after a pause, an
        // error or the end of playback.
        VoicePlayer.getInstance().addCallback(AlbumDetailActivity.class.getName(),
                AlbumDetailActivity.class.getName(), new PlayerController.PlaybackStateListener() {
                    @Override
                    public void onReady() {
                        if (null != albumInfo && albumInfo.isHasBought()) {
                            purchaseIcon.setImageResource(R.drawable.icon_stop_album);
                        }
                    }

                    @Override
                    public void onPaused() {
                        if (null != albumInfo && albumInfo.isHasBought()) {
                            purchaseIcon.setImageResource(R.drawable.icon_play_album);
                        }
                    }

                    @Override
                    public void onError() {
                        if (null != albumInfo && albumInfo.isHasBought()) {
                            purchaseIcon.setImageResource(R.drawable.icon_play_album);
                        }
                    }

                    @Override
                    public void onPlaybackComplete() {
                        if (null != albumInfo && albumInfo.isHasBought()) {
                            purchaseIcon.setImageResource(R.drawable.icon_play_album);
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.common_back:
                finish();
                break;
            case R.id.iv_comment_logo:
                // Opens the comment editor for this book; the button is visible only on the
                // comment tab.
                Intent intent = new Intent(this, AddCommentActivity.class);
                intent.putExtra("BOOK_ID", bookId);
                startActivity(intent);
                break;
            case R.id.ll_audition:
                // Ignored until the album loads. If the player's current track is from this book,
                // that track's chapter is opened; otherwise the album's own chapter id is used.
                if (null != albumInfo) {
                    VoiceTrack voiceTrack = VoicePlayer.getInstance().getCurrentItem();
                    if (voiceTrack != null && !TextUtils.isEmpty(voiceTrack.getBookId()) && TextUtils.equals(voiceTrack.getBookId(), bookId)) {
                        UrlRouter.openChapterFromShelf(this, bookId, voiceTrack.getChapterId(), true, placeId);
                    } else {
                        UrlRouter.openChapterFromShelf(this, bookId, albumInfo.getChapterId(), true, placeId);
                    }
                }
                break;
            case R.id.ll_purchase:
                // The label text acts as the state: it reads play_album only after a purchase (set
                // by bindAlbumData or onBuySucessEvent), so play opens the book with autoplay;
                // otherwise the pay tip flow runs for this book.
                if (TextUtils.equals(purchaseText.getText(), getString(R.string.play_album))) {
                    UrlRouter.openBookWithAutoPlay(this, bookId, true, placeId);
                } else {
                    VoiceHelper.checkPayTip(this, bookId, placeId);
                }
                break;
            case R.id.ll_bookshelf:
                addToBookshelf();
                break;
        }
    }

    /**
     * Delivered on the main thread; reacts only to purchases of this activity's book, such as one
     * posted by BatchPayTipDialog.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBuySucessEvent(BuySuccessEvent buySuccessEvent) {
        if (null != buySuccessEvent && !TextUtils.isEmpty(buySuccessEvent.bookId) &&
                buySuccessEvent.bookId.equals(bookId)) {
            // albumInfo is null if the purchase was made before the album loaded (or after its
            // load failed); the buttons switch all the same.
            if (null != albumInfo) {
                albumInfo.setHasBought(true);
            }
            EventBus.getDefault().post(new RefreshEvent());
            if (null != albumInfo) {
                albumInfo.setSubscribe(true);
            }
            // Mirrors the bought and on-shelf branches of bindAlbumData, so the screen matches a
            // fresh load without a new request.
            bookshelfIcon.setImageResource(R.drawable.icon_at_bookshelf);
            bookshelfLayout.setBackgroundColor(getResources().getColor(R.color.color_eeeeee));
            bookshelfLayout.setClickable(false);
            bookshelfText.setText(getString(R.string.at_bookshelf));
            purchaseIcon.setImageResource(R.drawable.icon_play_album);
            purchaseText.setText(getString(R.string.play_album));
            auditionIcon.setImageResource(R.drawable.icon_no_audition);
            auditionLayout.setBackgroundColor(getResources().getColor(R.color.color_eeeeee));
            auditionLayout.setClickable(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // The player callback is removed under the same key used in registerVoiceListener, and
        // EventBus is unregistered, both before the base teardown.
        VoicePlayer.getInstance().unbind(AlbumDetailActivity.class.getName());
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
