package com.solrovia.commonlib.widget;

import android.app.Activity;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

/**
 * Tints the status bar area: a view of status bar height laid over the top of the window. All
 * SystemBarTints of one activity share that view; it stays hidden until the tint is enabled.
 */
public class SystemBarTint {

    private static final String TINT_VIEW_TAG = "SystemBarTint";

    private final View tintView;
    private final SystemBarConfig config;

    public SystemBarTint(Activity activity) {
        config = new SystemBarConfig(activity);
        ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
        View view = decorView.findViewWithTag(TINT_VIEW_TAG);
        if (view == null) {
            view = new View(activity);
            view.setTag(TINT_VIEW_TAG);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, getStatusBarHeight(activity));
            params.gravity = Gravity.TOP;
            view.setLayoutParams(params);
            view.setVisibility(View.GONE);
            decorView.addView(view);
        }
        tintView = view;
    }

    public void setStatusBarTintEnabled(boolean enabled) {
        tintView.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    /**
     * Takes a colour or drawable resource id, e.g. R.color.custom_white.
     */
    public void setStatusBarTintResource(int res) {
        tintView.setBackgroundResource(res);
    }

    public void setAlpha(float alpha) {
        tintView.setAlpha(alpha);
    }

    public SystemBarConfig getConfig() {
        return config;
    }

    private static int getStatusBarHeight(Activity activity) {
        int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return activity.getResources().getDimensionPixelSize(resourceId);
    }

    /**
     * Sizes of the window's system bars.
     */
    public static class SystemBarConfig {

        private final int topInset;

        SystemBarConfig(Activity activity) {
            int inset = 0;
            // Only a window with an action bar has content inset below the status bar.
            if (activity.getWindow().hasFeature(Window.FEATURE_ACTION_BAR)) {
                TypedValue value = new TypedValue();
                activity.getTheme().resolveAttribute(android.R.attr.actionBarSize, value, true);
                inset = TypedValue.complexToDimensionPixelSize(value.data, activity.getResources().getDisplayMetrics());
            }
            topInset = inset;
        }

        /**
         * The inset above the content apart from the status bar: the action bar height, or 0.
         */
        public int getTopInset() {
            return topInset;
        }
    }
}
