/*
 * Holds two flags that decide how the pager moves. Both start true, so a new pager acts like a
 * plain ViewPager until a setter changes them.
 */
package com.solrovia.commonlib.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager whose swipe paging can be turned off (setSwipeEnabled) and whose setCurrentItem
 * scrolls smoothly or jumps (setSmoothScroll).
 */
public class CustomViewPager extends ViewPager {

    /**
     * Read on every touch event, so a change applies from the next touch on.
     */
    private boolean swipeEnabled = true;
    private boolean smoothScroll = true;

    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSwipeEnabled(boolean swipeEnabled) {
        this.swipeEnabled = swipeEnabled;
    }

    public void setSmoothScroll(boolean smoothScroll) {
        this.smoothScroll = smoothScroll;
    }

    @Override
    public void setCurrentItem(int item) {
        // Only this one-argument form uses the flag; the inherited two-argument setCurrentItem
        // still takes its own.
        super.setCurrentItem(item, smoothScroll);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While swiping is off, the pager never intercepts, so touches reach the page's own
        // children; the && skips super entirely.
        return swipeEnabled && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return swipeEnabled && super.onTouchEvent(ev);
    }
}
