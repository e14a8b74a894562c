// Stand-in for the unserved SwipeBackHelper library (com.jude.swipbackhelper): the swipe-back
// settings of one activity.
package com.jude.swipbackhelper;

import android.app.Activity;

/**
 * Swipe-back settings of one activity. The setters return the page so calls can be chained.
 */
public class SwipeBackPage {

    final Activity activity;
    final SwipeBackLayout layout;
    boolean enabled = true;
    float sensitivity = 0.5f;
    boolean relateEnabled = false;
    int relateOffset = 0;
    boolean disallowIntercept = false;

    SwipeBackPage(Activity activity) {
        this.activity = activity;
        this.layout = new SwipeBackLayout(activity, this);
    }

    void attach() {
        layout.attachTo(activity);
    }

    /**
     * Turns the swipe-back gesture of this page on or off.
     */
    public SwipeBackPage setSwipeBackEnable(boolean enabled) {
        this.enabled = enabled;
        return this;
    }

    /**
     * 0..1: the larger, the wider the edge strip a swipe may start in (1 = a fifth of the width).
     */
    public SwipeBackPage setSwipeSensitivity(float sensitivity) {
        this.sensitivity = sensitivity;
        return this;
    }

    /**
     * When on, the page below moves along with the swipe, starting relateOffset pixels to the left.
     */
    public SwipeBackPage setSwipeRelateEnable(boolean relateEnabled) {
        this.relateEnabled = relateEnabled;
        return this;
    }

    public SwipeBackPage setSwipeRelateOffset(int relateOffset) {
        this.relateOffset = relateOffset;
        return this;
    }

    /**
     * While true the page leaves every touch to its views, so no swipe starts.
     */
    public SwipeBackPage setDisallowInterceptTouchEvent(boolean disallowIntercept) {
        this.disallowIntercept = disallowIntercept;
        return this;
    }
}
