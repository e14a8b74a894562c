/*
 * Shows the signed-in user's profile tab (avatar, nickname, coin balance, share text and version
 * row) and routes taps to the profile, recharge, settings, update check and policy web pages.
 * initView starts an account sync, finds and positions the views, binds clicks, starts a balance
 * request and fills the views from the locally stored User. onResume, onHiddenChanged and a type-1
 * LoginEvent refill them. The balance callback writes coin and gift amounts into the loaded
 * userInfo and saves it, but the screen picks the new coin value up only on the next
 * refreshUserView. The fragment registers on EventBus in initViews, posts HeaderScrollEvent while
 * scrolling, and unregisters in onDestroy, where the cached instance is also cleared.
 */
package com.taldatec.readerclub.mine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solrovia.commonlib.base.BaseMainFragment;
import com.solrovia.commonlib.event.HeaderScrollEvent;
import com.solrovia.commonlib.event.LoginEvent;
import com.solrovia.commonlib.event.PageShowEvent;
import com.solrovia.commonlib.ui.ObservableScrollView;
import com.solrovia.commonlib.ui.ScrollViewListener;
import com.solrovia.commonlib.utils.DeviceUtils;
import com.solrovia.commonlib.utils.DensityUtil;
import com.solrovia.commonlib.utils.ImageLoader;
import com.solrovia.commonlib.utils.TextHelper;
import com.solrovia.commonlib.webview.WebViewActivity;
import com.taldatec.callback.JsonResponseCallback;
import com.taldatec.config.ApiConfig;
import com.taldatec.net.core.error.RequestError;
import com.taldatec.util.ResponseChecker;
import com.taldatec.readerclub.MainActivity;
import com.taldatec.readerclub.R;
import com.taldatec.readerclub.account.AccountApi;
import com.taldatec.readerclub.appupdate.AppUpdateHelper;
import com.taldatec.readerclub.appupdate.AppUpdateListener;
import com.taldatec.readerclub.appupdate.AppUpdateManager;
import com.taldatec.readerclub.appupdate.AppVersionInfo;
import com.taldatec.readerclub.db.User;
import com.taldatec.readerclub.db.UserDbManager;
import com.taldatec.readerclub.mine.model.AccountInfo;
import com.taldatec.readerclub.mine.request.AccountBalanceRequest;
import com.taldatec.readerclub.protocol.Responses.AccountInfoResponse;
import com.taldatec.readerclub.recharge.RechargeActivity;
import com.taldatec.readerclub.setting.SettingActivity;

import de.hdodenhof.circleimageview.CircleImageView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.net.URI;

/**
 * 个人中心
 */
public class MineFragment extends BaseMainFragment implements View.OnClickListener, ScrollViewListener {
    /**
     * Held statically, so every caller gets the same fragment and its fields until it is
     * destroyed.
     */
    private static BaseMainFragment instance;

    /**
     * The first call creates and caches the fragment; later calls return that same object until
     * its onDestroy.
     */
    public static BaseMainFragment getInstance() {
        if (instance == null) {
            return instance = new MineFragment();
        }
        return instance;
    }

    /**
     * Taken from getContext in initParams and used for intents, toasts and resource lookups; it
     * stays null until initView has run.
     */
    private Context context;

    private ObservableScrollView scrollView;
    // Header
    private RelativeLayout headerLayout;
    private TextView nameText;
    private TextView accountText;
    private ImageView headerImage;
    // account
    private RelativeLayout accountLayout;
    private ImageView accountIcon;
    private ImageView rightIcon;
    private TextView unitText;
    private TextView moneyText;

    private RelativeLayout shareLayout;
    private ImageView shareIcon;
    private TextView shareText;

    private RelativeLayout versionLayout;
    private ImageView versionIcon;
    private ImageView versionRightIcon;
    private TextView versionText;

    private ImageView settingsIcon;

    /**
     * Current user as last loaded by refreshUserView; null when none is stored, which leaves the
     * views unchanged and makes the balance callback skip its save.
     */
    private User userInfo;
    /**
     * First element of the latest balance response; the shown code reads it only inside that
     * callback.
     */
    private AccountInfo accountInfo;

    /**
     * Scroll offset, equal to the status bar height in pixels, at which onScrollChanged switches
     * the posted HeaderScrollEvent from false to true.
     */
    private int headerHeight;

    /**
     * Does nothing; refreshing on visibility is done in onHiddenChanged and onResume instead.
     */
    @Override
    public void onShowChanged(boolean isShow) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.mine_fragment;
    }

    @Override
    public void initView(View view) {
        AccountApi.syncUserInfo();// 同步个人账号信息

        // initParams must come first, because initViews reads context for the status bar height.
        initParams();
        initViews();// 初始化

        // Listeners are bound before refreshUserView, because setOnClickListener makes a view
        // clickable again and would undo the setClickable(false) that refreshVersionView applies
        // when updates are disabled.
        bindClickListeners();// 绑定事件

        // 拉取个人数据
        fetchAccountInfo();
        // Runs after the balance request has started, so userInfo is normally set by the time the
        // response arrives; the money text shown here still comes from the stored user, not from
        // that response.
        refreshUserView();// 刷新用户信息
    }

    private void initParams() {
        context = getContext();

        headerHeight = DeviceUtils.getStatusBarHeight(context);// 通知栏高度
    }

    private void initViews() {
        // Balanced by the unregister in onDestroy; EventBus throws if the same object is
        // registered twice.
        EventBus.getDefault().register(this);// Eventbus

        // With a translucent status bar, bar_space is sized to the status bar height and the root
        // is pushed down by the same amount; the cast requires the root's parent to be a
        // FrameLayout.
        if (MainActivity.translucentStatusBar) {// 开启自定义通知栏
            View barSpace = rootView.findViewById(R.id.bar_space);
            int height = DeviceUtils.getStatusBarHeight(context);// 通知栏高度
            RelativeLayout.LayoutParams barParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    height);
            barSpace.setLayoutParams(barParams);

            FrameLayout.LayoutParams rootParams = (FrameLayout.LayoutParams) rootView.getLayoutParams();
            rootParams.topMargin = height;
            rootView.requestLayout();
        }

        scrollView = (ObservableScrollView) rootView.findViewById(R.id.mine_scrollview);
        settingsIcon = (ImageView) rootView.findViewById(R.id.common_settings);
        headerLayout = (RelativeLayout) rootView.findViewById(R.id.mine_header_layout);
        nameText = (TextView) rootView.findViewById(R.id.tv_name);
        accountText = (TextView) rootView.findViewById(R.id.tv_account);
        headerImage = (CircleImageView) rootView.findViewById(R.id.iv_header);

        accountLayout = (RelativeLayout) rootView.findViewById(R.id.rl_account);
        accountIcon = (ImageView) rootView.findViewById(R.id.icon_account);
        rightIcon = (ImageView) rootView.findViewById(R.id.icon_right);
        unitText = (TextView) rootView.findViewById(R.id.unit);
        moneyText = (TextView) rootView.findViewById(R.id.tv_money);

        shareLayout = (RelativeLayout) rootView.findViewById(R.id.rl_share);
        shareIcon = (ImageView) rootView.findViewById(R.id.icon_share);
        shareText = (TextView) rootView.findViewById(R.id.tv_share);

        versionLayout = (RelativeLayout) rootView.findViewById(R.id.rl_version);
        versionIcon = (ImageView) rootView.findViewById(R.id.icon_version);
        versionRightIcon = (ImageView) rootView.findViewById(R.id.icon_right_version);
        versionText = (TextView) rootView.findViewById(R.id.tv_version);

        // The settings icon keeps a 3dp right margin, and its top margin is the status bar height
        // only in translucent mode, else 0; a 24px bar gives margins (0, 24, dip2px(3), 0).
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) settingsIcon.getLayoutParams();
        if (params != null) {
            int topMargin = 0;
            if (MainActivity.translucentStatusBar) {// 开启自定义通知栏
                topMargin = DeviceUtils.getStatusBarHeight(context);// 通知栏高度
            }
            params.setMargins(0, topMargin, DensityUtil.dip2px(3.0F), 0);
            settingsIcon.setLayoutParams(params);
        }


        // Scroll positions are reported to onScrollChanged below.
        scrollView.setScrollViewListener(this);// 滚动listener
    }

    private void bindClickListeners() {
        settingsIcon.setOnClickListener(this);
        headerLayout.setOnClickListener(this);
        accountLayout.setOnClickListener(this);
        shareLayout.setOnClickListener(this);
        versionLayout.setOnClickListener(this);

        // These two rows are not kept in fields; onClick tells them apart by id.
        rootView.findViewById(R.id.rl_user_privacy).setOnClickListener(this);// 获取隐私条款
        rootView.findViewById(R.id.rl_user_protocol).setOnClickListener(this);// 获取用户协议
    }


    /**
     * Keeps fetchAccountInfo to one balance request at a time; both callbacks clear it.
     */
    private boolean requesting = false;

    /**
     * 拉取账户余额信息
     */
    private void fetchAccountInfo() {
        if (requesting) return;
        requesting = true;

        // 拉取个人数据信息
        final AccountBalanceRequest request = new AccountBalanceRequest();
        request.execute(new JsonResponseCallback<AccountInfoResponse>() {
            @Override
            public void onSuccess(AccountInfoResponse response) {
                // Only the first object of the response list is read, and only when
                // ResponseChecker does not report the response as empty.
                if (!ResponseChecker.isEmptyResponse(response)) {
                    accountInfo = response.getResponseObject().get(0);
                    if (accountInfo != null) {
                        // Coin and gift arrive as strings and are parsed as decimal ints; a
                        // non-numeric value throws NumberFormatException here, before requesting
                        // is reset.
                        int coin = Integer.valueOf(accountInfo.getCoin());
                        int gift = Integer.valueOf(accountInfo.getGift());

                        // Nothing is saved unless refreshUserView has loaded a user. The user is
                        // saved even when neither amount changed, and no view is updated here.
                        if (userInfo != null) {// 更新余额
                            if (userInfo.getMoney() != coin) {
                                userInfo.setMoney(coin);
                            }
                            if (userInfo.getGiftMoney() != gift) {
                                userInfo.setGiftMoney(gift);
                            }
                            UserDbManager.getInstance().saveUser(userInfo);
                        }

                    }
                }
                requesting = false;
            }

            @Override
            public void onFailure(RequestError error) {
                requesting = false;
            }
        });
    }

    private void refreshUserView() {
        // Reloaded on every call rather than reusing userInfo, so values saved elsewhere
        // (including by the balance callback) show up.
        userInfo = UserDbManager.getInstance().getCurrentUser();// 加载User对象
        if (userInfo != null) {

            // An empty avatar URL or nickname leaves the previous image or text in place instead
            // of clearing it.
            if (!TextUtils.isEmpty(userInfo.getUserHeadImg())) {// header
                ImageLoader.getInstance().displayImage(context, headerImage, userInfo.getUserHeadImg(), R.drawable.default_header);
            }
            if (!TextUtils.isEmpty(userInfo.getNickName())) {// 昵称
                nameText.setText(userInfo.getNickName());
            }

            // Only the coin amount is shown; the gift amount is saved but not displayed here.
            moneyText.setText(String.valueOf(userInfo.getMoney()));

            // The share tip string is formatted with the app name resource.
            String shareString = context.getResources().getString(R.string.account_share_tip,
                    context.getResources().getString(R.string.voice_app_name));
            shareText.setText(shareString);// 邀请好友

            // Called only when a user is stored, so with no user the version row is not filled
            // here.
            refreshVersionView();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // Each time the tab becomes visible it posts SHOW, re-fetches the balance and refills
            // the views; the requesting flag keeps quick tab switches from stacking requests.
            EventBus.getDefault().post(new PageShowEvent(PageShowEvent.SHOW));
            // 拉取个人数据信息
            fetchAccountInfo();
            // 显示信息
            refreshUserView();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        refreshUserView();
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.mine_header_layout://修改个人信息
                intent = new Intent(context, UserInforActivity.class);// 个人资料
                intent.putExtra("fromSource",1);
                context.startActivity(intent);
                break;
            case R.id.rl_account:// 充值
                intent = new Intent(context, RechargeActivity.class);//充值
                intent.putExtra(RechargeActivity.EXTRA_FROM_SOURCE,1);
                context.startActivity(intent);
                break;

            case R.id.rl_version://更新
                // Starts an update check only when the row is visible; when updates are disabled,
                // refreshVersionView makes the row non-clickable.
                if (versionLayout.getVisibility() == View.VISIBLE) {// 获取 最新版本的版本号
                    AppUpdateHelper.checkUpdate(context, updateCallback);
                }
                break;
            case R.id.common_settings:// 设置
                intent = new Intent(context, SettingActivity.class);
                context.startActivity(intent);
                break;
            case R.id.rl_user_privacy:// 获取隐私条款
                intent = new Intent(context, WebViewActivity.class);
                // The relative path from resources is resolved against ApiConfig.API_URL by
                // java.net.URI rules: a base ending in a slash keeps its last segment, while a
                // base without one has that segment replaced.
                intent.putExtra("WEBVIEW_URL", URI.create(ApiConfig.API_URL).resolve(getResources().getString(R.string.url_service_policy)).toString());
                intent.putExtra("PULLDOWN_FRFRESH", true);
                context.startActivity(intent);
                break;
            case R.id.rl_user_protocol:// 获取用户协议
                intent = new Intent(context, WebViewActivity.class);
                intent.putExtra("WEBVIEW_URL", URI.create(ApiConfig.API_URL).resolve(getResources().getString(R.string.url_user_protocol)).toString());
                intent.putExtra("PULLDOWN_FRFRESH", true);
                context.startActivity(intent);
                break;
        }
    }

   /**
    * Delivered on the main thread because it touches views; only events of type 1 refresh, and
    * null or other types are ignored.
    */
   @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginSuccess(LoginEvent event) {
        if (event != null) {
            if (event.getType() == 1) {
                refreshUserView();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Clearing the cache lets getInstance build a fresh fragment next time.
        instance = null;
    }

    private void refreshVersionView() {
        // When updates are disabled, the arrow is hidden and taps are ignored; otherwise both are
        // restored on every refresh.
        if (DeviceUtils.isUpdateDisabled()) {
            versionRightIcon.setVisibility(View.GONE);
            versionLayout.setClickable(false);
        } else {
            versionRightIcon.setVisibility(View.VISIBLE);
            versionLayout.setClickable(true);
        }
        AppVersionInfo latestVersion = AppUpdateManager.getLatestVersion();
        // Shows the newest version known to AppUpdateManager when it has a non-empty name,
        // otherwise the installed version name.
        if (latestVersion != null && !TextUtils.isEmpty(latestVersion.versionName)) {
            versionText.setText(getString(R.string.settings_lastest_version, TextHelper.toDisplayText(latestVersion.versionName)));// 最新版本
        } else {
            versionText.setText(context.getResources().getString(R.string.app_version, DeviceUtils.getVersionName(context)));// 当前版本
        }
    }

    /**
     * 获取 最新版本的版本号 Listener
     */
    AppUpdateListener updateCallback = new AppUpdateListener() {
        @Override
        public void onVersionChecked(Context mContext, AppVersionInfo versionEntity) {
            // A null result or null context is treated as already up to date, and only the toast
            // is shown.
            if (versionEntity == null || mContext == null) {
                Toast.makeText(context, R.string.app_lastest_version, Toast.LENGTH_SHORT).show();
            } else {
                AppUpdateManager.setLatestVersion(versionEntity);
                // The latest version is stored in any case, but the row refresh and dialog happen
                // only while the fragment's context is an Activity that is not finishing.
                if (context instanceof Activity) {
                    if (((Activity) context).isFinishing()) return;
                    refreshVersionView();
                    AppUpdateHelper.showUpdateDialog(mContext, versionEntity);
                }
            }
        }
    };

    @Override
    public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {
        // Posts on every scroll callback, not only when the threshold is crossed; with
        // headerHeight 24, y = 23 posts false and y = 24 posts true.
        if (y >= headerHeight) {
            EventBus.getDefault().post(new HeaderScrollEvent(true));
        } else {
            EventBus.getDefault().post(new HeaderScrollEvent(false));
        }
    }
}
