/*
 * Base activity that, in onCreate, makes the window translucent, locks portrait orientation, sets
 * up the swipe-back page, notifies CommonLib.router when one is set, and attaches an
 * ActivityPresenter with itself as callback. Its lifecycle methods report visibility to both
 * UmengAnalytics and AnalyticsHelper, and tell ActivityStack when the activity is finishing.
 * SwipeBackHelper is driven in the order onCreate, onPostCreate, onDestroy. The status bar is
 * styled in onPostCreate, so settings that affect it must be made before that point.
 */
package com.solrovia.commonlib.base;

import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Window;
import android.view.WindowManager;

import com.solrovia.analytics.AnalyticsHelper;
import com.solrovia.commonlib.CommonLib;
import com.solrovia.commonlib.analytics.event.UmengAnalytics;
import com.solrovia.commonlib.presenter.ActivityPresenter;
import com.solrovia.commonlib.utils.DeviceUtils;
import com.solrovia.commonlib.utils.StatusBarUtils;
import com.jude.swipbackhelper.SwipeBackHelper;
import com.taldatec.download.task.ActivityStack;

public class BaseActivity extends FragmentActivity implements ActivityPresenter.PresenterCallback {

    /**
     * Read only in onPostCreate, so setSwipeBackEnabled(false) must run before then, for example
     * in a subclass onCreate, to skip the status bar handling.
     */
    private boolean swipeBackEnabled = true;
    /**
     * Created and attached in onCreate and detached in onDestroy; the presenter callbacks below
     * reach this activity.
     */
    private ActivityPresenter presenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setTranslucentWindow();
        super.onCreate(savedInstanceState);
        // Paired with SwipeBackHelper.onPostCreate and SwipeBackHelper.onDestroy.
        SwipeBackHelper.onCreate(this);
        // Runs right after SwipeBackHelper.onCreate, so every subclass starts with swipe back on;
        // setSwipeBackEdge can turn it off later.
        initSwipeBack();
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        if (CommonLib.router != null) {
            CommonLib.router.onActivityCreate();
        }

        presenter = new ActivityPresenter(this);
        presenter.attach(this);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        SwipeBackHelper.onPostCreate(this);
        if (swipeBackEnabled) {
            // Padding is applied only where dark status bars are supported, but
            // trySetDarkStatusBar is attempted either way.
            if (StatusBarUtils.supportsDarkStatusBar(this)) {
                StatusBarUtils.applyStatusBarPadding(this, swipeBackEnabled);
            }
            StatusBarUtils.trySetDarkStatusBar(this, true);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Show is reported here and again in onResume, so a normal launch gives AnalyticsHelper
        // two show calls; hide likewise comes from both onPause and onStop.
        AnalyticsHelper.onActivityShow(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        UmengAnalytics.onResume(this);
        AnalyticsHelper.onActivityShow(this);
    }

    @Override
    public void onRestart() {
        super.onRestart();
    }

    @Override
    public void onPause() {
        super.onPause();
        // ActivityStack hears only about a real finish, not about the activity merely going to the
        // background.
        if (isFinishing()) {
            ActivityStack.onActivityFinished(getClass());
        }
        UmengAnalytics.onPause(this);
        AnalyticsHelper.onActivityHide(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        AnalyticsHelper.onActivityHide(this);
    }

    /**
     * super is not called, so even framework view and fragment state never reaches outState.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // State is deliberately not saved.
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // presenter is null only if onCreate did not reach its creation.
        if (presenter != null) {
            presenter.detach();
        }
        SwipeBackHelper.onDestroy(this);
    }

    public void setTranslucentWindow() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
    }

    public void setSwipeBackEnabled(boolean swipeBackEnabled) {
        this.swipeBackEnabled = swipeBackEnabled;
    }

    /**
     * The page's setDisallowInterceptTouchEvent receives the negation of open.
     */
    public void setSwipeBackGesture(boolean open) {
        SwipeBackHelper.getCurrentPage(this).setDisallowInterceptTouchEvent(!open);
    }

    public void setSwipeBackEdge(boolean edge) {
        SwipeBackHelper.getCurrentPage(this).setSwipeBackEnable(edge);
    }

    public void setFullscreen(boolean fullscreen) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return;
        }
        // Fullscreen is left unchanged before KitKat and on devices DeviceUtils reports as
        // restricted.
        if (DeviceUtils.isFullscreenRestricted()) {
            return;
        }
        Window window = getWindow();
        WindowManager.LayoutParams attrs = window.getAttributes();
        if (fullscreen) {
            attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        } else {
            // ANDing with the complement clears only the fullscreen bit and keeps every other
            // window flag.
            attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        // FLAG_LAYOUT_NO_LIMITS is added on both branches and is never cleared here.
        window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        window.setAttributes(attrs);
    }

    /**
     * The three presenter callbacks do nothing here; subclasses override the ones they need.
     */
    @Override
    public void onPresenterStart() {

    }

    @Override
    public void onPresenterUpdate() {

    }

    @Override
    public void onPresenterStop() {

    }

    private void initSwipeBack() {
        SwipeBackHelper.getCurrentPage(this)
                .setSwipeBackEnable(true)
                .setSwipeSensitivity(0.5f)
                .setSwipeRelateEnable(false)
                .setSwipeRelateOffset(300);

    }
}
