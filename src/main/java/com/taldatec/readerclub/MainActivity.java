/*
 * Main screen hosting three tab fragments, a launch overlay, the exit dialog, status bar tinting
 * and a playback indicator animation. onCreate registers with EventBus and calls initViews, which
 * wires the tabs and then, through initLauncherViews, runs onLaunchComplete: voice callbacks, user
 * sync, the tab chosen by the intent, overlay removal after a delay and an update check. Tab
 * changes come from clicks or from SwitchTabEvent and end in showFragment, which keeps one visible
 * fragment and reapplies the status bar tint. onDestroy unregisters from EventBus and dismisses
 * the exit dialog.
 */
package com.taldatec.readerclub;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.solrovia.commonlib.base.BaseActivity;
import com.solrovia.commonlib.base.BaseMainFragment;
import com.solrovia.commonlib.config.AppState;
import com.solrovia.commonlib.event.LoginEvent;
import com.solrovia.commonlib.event.SwitchTabEvent;
import com.solrovia.commonlib.event.HeaderScrollEvent;
import com.solrovia.commonlib.event.UserActionEvent;
import com.solrovia.commonlib.utils.CacheDirs;
import com.solrovia.commonlib.utils.DensityUtil;
import com.solrovia.commonlib.utils.DeviceUtils;
import com.solrovia.commonlib.utils.DeviceInfo;
import com.solrovia.commonlib.utils.ImageLoader;
import com.solrovia.commonlib.utils.StatusBarUtils;
import com.solrovia.commonlib.utils.ThreadUtils;
import com.solrovia.commonlib.utils.emoji.EmojiUtils;
import com.solrovia.commonlib.voice.PlayerController;
import com.solrovia.commonlib.voice.VoicePlayer;
import com.solrovia.commonlib.voice.VoiceTrack;
import com.solrovia.commonlib.widget.LoadingView;
import com.solrovia.commonlib.widget.SystemBarTint;
import com.taldatec.bridge.core.BridgeHelper;
import com.taldatec.readerclub.account.AccountApi;
import com.taldatec.readerclub.account.CustomizeFragment;
import com.taldatec.readerclub.appupdate.AppUpdateHelper;
import com.taldatec.readerclub.bookstore.BookstoreFragment;
import com.taldatec.readerclub.config.PayInitializer;
import com.taldatec.readerclub.db.User;
import com.taldatec.readerclub.db.UserDbManager;
import com.taldatec.readerclub.main.HomeFragment;
import com.taldatec.readerclub.mine.MineFragment;
import com.taldatec.readerclub.voice.VoiceHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends BaseActivity implements CustomizeFragment.CustomizeListener {
    private BaseMainFragment currentFragment;
    private View bookstoreTab, homeTab, mineTab;
    private ExitDialog exitDialog = null;
    /**
     * Intent extra naming the opening tab: 0 bookstore, 1 home, 2 mine; a missing extra or any
     * other value leaves the tab as it is.
     */
    public static final String ENTRANCE_INDEX_KEY = "ENTRANCE_INDEX";
    /**
     * Last value read by handleIntent, -1 when the extra is absent.
     */
    private int entranceIndex = -1;
    private LoadingView loadingView;
    private SystemBarTint statusBarHelper;
    /**
     * Last scroll state from HeaderScrollEvent, read by updateStatusBar when tabs change.
     */
    private boolean scrolled = false;
    private Handler handler = new Handler();
    /**
     * Cleared by the first LoginEvent that finds a stored user, so BridgeHelper.login runs once
     * per activity instance.
     */
    private boolean loginSyncPending = true;
    /**
     * Tab view currently marked selected; TabClickListener and onMainTabEvent keep it in step with
     * the shown fragment.
     */
    private View selectedTab = null;

    /**
     * 启动页用到的变量
     */
    private ImageView logoImage;
    private int statusBarHeight;
    private ImageView launcherImage;
    private RelativeLayout.LayoutParams layoutParams;
    private View launcherLoading;
    private ImageView splashImage;
    private Button countdownButton;

    /**
     * Result of trySetDarkStatusBar in onCreate. It gates fullscreen mode in initViews and
     * initVoice and the tinting in onScrollView. Being static, it holds the value from the latest
     * onCreate.
     */
    public static boolean translucentStatusBar = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        /**
         * 初始化方法中添加方法
         *  设置不可以侧滑
         */
        setSwipeBackEnabled(false);
        super.onCreate(savedInstanceState);

        //关闭边界滑动
        setSwipeBackEdge(false);

        statusBarHeight = DeviceUtils.getStatusBarHeight(this);
        this.setContentView(R.layout.activity_main);

        VoiceHelper.registerListeners();
        // Must be set before initViews, which reads it to enter fullscreen during launch.
        translucentStatusBar = StatusBarUtils.trySetDarkStatusBar(this, true);
        AppState.mainActive = true;
        EventBus.getDefault().register(this);
        initViews();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    /**
     * performClick goes through TabClickListener, so selection and fragment change together.
     * Example: an extra of 2 clicks mineTab and shows MineFragment.
     */
    private void handleIntent(Intent intent) {
        if (null != intent) {
            entranceIndex = intent.getIntExtra(ENTRANCE_INDEX_KEY, -1);
            switch (entranceIndex) {
                case 0:
                    bookstoreTab.performClick();
                    break;
                case 1:
                    homeTab.performClick();
                    break;
                case 2:
                    mineTab.performClick();
                    break;
            }
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // Passes the session state, which is true whenever this branch runs.
        if (DeviceInfo.isSessionActive() && DeviceUtils.isNetworkAvailable()) {
            AppUpdateHelper.checkUpdate(this, DeviceInfo.isSessionActive());
        }
    }

    /**
     * Tabs are wired before initLauncherViews because onLaunchComplete may click one from the
     * intent. Home is clicked only when that left nothing selected, so an extra of 0 opens the
     * bookstore and no extra opens home.
     */
    private void initViews() {
        if (translucentStatusBar) {
            setFullscreen(true);
        }
        statusBarHelper = new SystemBarTint(this);
        loadingView = (LoadingView) findViewById(R.id.loading_view);
        loadingView.setOnRetryListener(new LoadingView.OnRetryListener() {
            @Override
            public void onRetry() {
            }
        });
        launcherLoading = findViewById(R.id.launcher_loading);
        bookstoreTab = findViewById(R.id.tab_bookstore);
        homeTab = findViewById(R.id.tab_home);
        mineTab = findViewById(R.id.tab_mine);
        bookstoreTab.setOnClickListener(new TabClickListener(Tab.BOOKSTORE));
        homeTab.setOnClickListener(new TabClickListener(Tab.HOME));
        mineTab.setOnClickListener(new TabClickListener(Tab.MINE));

        initLauncherViews();
        PayInitializer.loadConfig();
        if (selectedTab == null) {
            homeTab.performClick();
        }
    }

    /**
     * Leaves fullscreen now that launch is done and hides the loading view. The playback callback
     * is registered under this class name, and the animation is built straight away if audio is
     * already playing.
     */
    private void initVoice() {
        if (translucentStatusBar) {
            setFullscreen(false);
        }
        launcherLoading.setVisibility(View.GONE);
        VoicePlayer.getInstance().addCallback(MainActivity.class.getName(), MainActivity.class.getName(), new PlayerController.PlaybackStateListener() {
            @Override
            public void onReady() {
                initRotateAnimation();
            }

            @Override
            public void onPaused() {
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (null != rotateAnimation) {
                            rotateAnimation.cancel();
                        }
                    }
                });
            }

            @Override
            public void onPlaybackComplete() {
                if (null != rotateAnimation) {
                    rotateAnimation.cancel();
                }
            }

            @Override
            public void onError() {

            }
        });
        VoiceTrack lastTrack = UserDbManager.getInstance().getObject("KEY_VOICE_DATA", VoiceTrack.class);
        if (VoicePlayer.getInstance().isPlaying()) {
            initRotateAnimation();
        }
    }

    /**
     * Showing the same fragment twice does nothing. Otherwise the current fragment is hidden, and
     * the new one is added on its first show and shown again later, so tab fragments stay alive.
     * Example: going from home to mine the first time hides home and adds mine; going back to home
     * hides mine and shows home.
     */
    public void showFragment(BaseMainFragment fragment) {
        if (currentFragment != fragment) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            if (currentFragment != null) {
                if (!fragment.isAdded()) {
                    transaction.hide(currentFragment).add(R.id.fragment_container, fragment);
                } else {
                    transaction.hide(currentFragment).show(fragment);
                }
            } else {
                if (!fragment.isAdded()) {
                    transaction.add(R.id.fragment_container, fragment);
                } else {
                    transaction.show(fragment);
                }
            }
            // Back presses do not pop this stack, since onBackPressed shows the exit dialog
            // instead of calling super.
            transaction.addToBackStack(null);
            currentFragment = fragment;
            // Lets a switch triggered by an event after state was saved go through without an
            // exception.
            transaction.commitAllowingStateLoss();
            // Runs after currentFragment is updated because updateStatusBar reads the field, not
            // only its argument.
            updateStatusBar(currentFragment);
        }
    }

    /**
     * Back never leaves directly; it opens the exit dialog, which is built once and reused. Hide
     * finishes the activity and leaves voice playback alone, while exit also releases VoiceHelper.
     * Both clear AppState.mainActive first.
     */
    @Override
    public void onBackPressed() {
        if (null == exitDialog) {
            exitDialog = new ExitDialog(this, new ExitDialog.ExitListener() {
                @Override
                public void onHide() {
                    AppState.mainActive = false;
                    MainActivity.this.finish();
                }

                @Override
                public void onExit() {
                    AppState.mainActive = false;
                    VoiceHelper.release();
                    MainActivity.this.finish();
                }
            });
        }
        // Prevents a second show on top of the first and a show over a finishing activity.
        if (!exitDialog.isShowing() && !isFinishing()) {
            exitDialog.show();
        }
    }

    /**
     * Unregisters before teardown so no event reaches a destroyed activity, dismisses the dialog
     * so its window is not leaked, and cancels image loads tied to this activity.
     */
    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        if (null != exitDialog) {
            exitDialog.dismiss();
            exitDialog = null;
        }
        ImageLoader.getInstance().cancelRequests(MainActivity.this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVoiceState(UserActionEvent event) {

    }

    /**
     * Mirrors TabClickListener without a click: sets the three selected flags directly, records
     * the tab and shows its fragment. Values other than 0, 1 and 2 are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainTabEvent(SwitchTabEvent event) {
        if (null != event) {
            switch (event.getTab()) {
                case 0:
                    bookstoreTab.setSelected(true);
                    homeTab.setSelected(false);
                    mineTab.setSelected(false);
                    selectedTab = bookstoreTab;
                    showFragment(BookstoreFragment.getInstance());
                    break;
                case 1:
                    bookstoreTab.setSelected(false);
                    homeTab.setSelected(true);
                    mineTab.setSelected(false);
                    selectedTab = homeTab;
                    showFragment(HomeFragment.getInstance());
                    break;
                case 2:
                    bookstoreTab.setSelected(false);
                    homeTab.setSelected(false);
                    mineTab.setSelected(true);
                    selectedTab = mineTab;
                    showFragment(MineFragment.getInstance());
                    break;
            }
        }
    }

    private RotateAnimation rotateAnimation;

    /**
     * Built once: a full turn about the view centre every 5000 ms, repeating forever, linear,
     * holding its end state. Later calls only cancel it.
     */
    public void initRotateAnimation() {
        if (null == rotateAnimation) {
            rotateAnimation = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, .5f,
                    Animation.RELATIVE_TO_SELF, .5f);
            rotateAnimation.setFillAfter(true);
            rotateAnimation.setDuration(5000);
            rotateAnimation.setRepeatCount(Animation.INFINITE);
            rotateAnimation.setInterpolator(new LinearInterpolator());
        } else {
            rotateAnimation.cancel();
        }
    }

    /**
     * Tint follows scrolling only with a translucent status bar; scrolled is kept so updateStatusBar
     * can reapply it on a tab switch.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onScrollView(HeaderScrollEvent event) {
        if (null != event) {
            if (translucentStatusBar) {
                if (null != statusBarHelper) {
                    statusBarHelper.setStatusBarTintEnabled(true);
                    if (event.isScrolled()) {
                        scrolled = true;
                        statusBarHelper.setStatusBarTintResource(R.color.color_32a6ff);
                    } else {
                        scrolled = false;
                        statusBarHelper.setStatusBarTintResource(R.color.transparent_full);
                    }
                }
            }
        }
    }

    /**
     * Acts only when the header was last reported scrolled: the tint is re-enabled and, on
     * MineFragment, set to the scrolled colour, while other fragments keep whatever tint is
     * current. Unlike onScrollView it does not check translucentStatusBar.
     */
    private void updateStatusBar(BaseMainFragment fragment) {
        if (null != statusBarHelper && null != fragment) {
            if (scrolled) {
                statusBarHelper.setStatusBarTintEnabled(true);
                if (currentFragment instanceof MineFragment) {
                    statusBarHelper.setStatusBarTintResource(R.color.color_32a6ff);
                }
            }
        }
    }

    private void initLauncherViews() {
        launcherImage = (ImageView) findViewById(R.id.launcher_image_id);
        splashImage = (ImageView) findViewById(R.id.splash_image_id);
        countdownButton = (Button) findViewById(R.id.btn_countdown);
        logoImage = (ImageView) findViewById(R.id.launcher_img_logo);
        logoImage.setOnClickListener(null);
        // Before KitKat, or when there is a navigation bar, the countdown button gets fixed
        // bounds: 54 by 24 dp, 13 dp from the top and 10 dp from the right, aligned to the
        // parent's right edge.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT || DeviceUtils.hasNavigationBar()) {
            RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(DensityUtil.dip2px(54), DensityUtil.dip2px(24));
            buttonParams.setMargins(0, DensityUtil.dip2px(13), DensityUtil.dip2px(10), 0);
            buttonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            countdownButton.setLayoutParams(buttonParams);
        }
        // Launch completion runs synchronously here, so the whole launch sequence happens inside
        // onCreate.
        onLaunchComplete();
    }

    /**
     * Runs from initLauncherViews and again from onCustomizeFinished. The handler check covers a
     * null field before posting.
     */
    public void onLaunchComplete() {
        if (null == handler) {
            handler = new Handler();
        }
        initVoice();
        AccountApi.syncUserInfo();
        handleIntent(getIntent());
        // The overlay is removed after five times CacheDirs.SECOND. Once it is removed its parent
        // is null, so a second run of this method finds nothing to remove.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                final ViewGroup viewGroup = (ViewGroup) launcherLoading
                        .getParent();
                if (null != viewGroup) {
                    viewGroup.removeView(launcherLoading);
                }
            }
        }, 5L * CacheDirs.SECOND);
        EmojiUtils.init(MainActivity.this);
        // The update check at launch passes false, unlike the one in onRestart.
        if (DeviceUtils.isNetworkAvailable()) {
            AppUpdateHelper.checkUpdate(this, false);
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginSuccess(LoginEvent event) {
        User currentUser = UserDbManager.getInstance().getCurrentUser();
        if (null != currentUser && loginSyncPending) {
            loginSyncPending = false;
            BridgeHelper.login(this, currentUser.getAccount(), currentUser.getUserId());
        }
    }

    public enum Tab {
        BOOKSTORE,
        HOME,
        MINE
    }

    /**
     * Deselects the previous tab view, selects the clicked one and shows the matching singleton
     * fragment.
     */
    private class TabClickListener implements View.OnClickListener {
        Tab tab;

        public TabClickListener(Tab tab) {
            this.tab = tab;
        }

        @Override
        public void onClick(View v) {
            if (selectedTab != null) {
                selectedTab.setSelected(false);
            }
            v.setSelected(true);
            selectedTab = v;
            switch (tab) {

                case BOOKSTORE:
                    showFragment(BookstoreFragment.getInstance());
                    break;
                case HOME:
                    showFragment(HomeFragment.getInstance());
                    break;
                case MINE:
                    showFragment(MineFragment.getInstance());
                    break;
            }
        }
    }


    /**
     * Removes the customize fragment found in its container, records the removal on the back
     * stack, then reruns launch completion.
     */
    @Override
    public void onCustomizeFinished() {
        FragmentManager fragmentManager = this.getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        Fragment customizeFragment = fragmentManager.findFragmentById(R.id.customize_fragment);
        fragmentTransaction.remove(customizeFragment);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commitAllowingStateLoss();

        onLaunchComplete();
    }
}
