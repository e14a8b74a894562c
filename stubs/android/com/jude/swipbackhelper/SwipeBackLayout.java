// Stand-in for the unserved SwipeBackHelper library (com.jude.swipbackhelper): the layout that
// wraps an activity's content and follows the swipe.
package com.jude.swipbackhelper;

import android.app.Activity;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Sits between the window's decor view and the page. A drag that starts in the left edge strip
 * and moves right slides the page with the finger; on release past a third of the width the page
 * slides out and the activity finishes, otherwise it slides back.
 */
class SwipeBackLayout extends FrameLayout {

    private static final float EDGE_RATIO = 0.2f;
    private static final float CLOSE_RATIO = 0.3f;
    private static final int ANIMATION_DURATION = 200;

    private final SwipeBackPage page;
    private final int touchSlop;
    private View contentView;
    private float downX;
    private float downY;
    private boolean tracking;
    private boolean dragging;

    SwipeBackLayout(Activity activity, SwipeBackPage page) {
        super(activity);
        this.page = page;
        touchSlop = ViewConfiguration.get(activity).getScaledTouchSlop();
    }

    /**
     * Moves the decor view's first child into this layout and gives it the window background, so
     * the sliding page stays opaque.
     */
    void attachTo(Activity activity) {
        ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
        contentView = decorView.getChildAt(0);
        TypedArray a = activity.getTheme().obtainStyledAttributes(new int[]{android.R.attr.windowBackground});
        int background = a.getResourceId(0, 0);
        a.recycle();
        decorView.removeView(contentView);
        if (contentView.getBackground() == null) {
            contentView.setBackgroundResource(background);
        }
        addView(contentView);
        activity.getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);
        // Index 0 keeps views that others laid over the decor view (e.g. a status bar tint) on top.
        decorView.addView(this, 0);
    }

    private boolean canSwipe() {
        return page.enabled && !page.disallowIntercept;
    }

    private void onDown(MotionEvent ev) {
        downX = ev.getX();
        downY = ev.getY();
        dragging = false;
        tracking = canSwipe() && downX <= getWidth() * EDGE_RATIO * page.sensitivity;
    }

    /**
     * Starts a drag once the finger has moved right past the touch slop, more across than down.
     */
    private boolean checkDragStart(MotionEvent ev) {
        float dx = ev.getX() - downX;
        if (tracking && !dragging && dx > touchSlop && dx > Math.abs(ev.getY() - downY)) {
            dragging = true;
            downX = ev.getX();
        }
        return dragging;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                onDown(ev);
                return false;
            case MotionEvent.ACTION_MOVE:
                return checkDragStart(ev);
            default:
                return dragging;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Reached only when no view of the page took the touch.
                onDown(ev);
                return tracking;
            case MotionEvent.ACTION_MOVE:
                if (checkDragStart(ev)) {
                    setOffset(Math.max(0, ev.getX() - downX));
                }
                return tracking;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    if (contentView.getTranslationX() > getWidth() * CLOSE_RATIO) {
                        slideOut();
                    } else {
                        slideBack();
                    }
                }
                tracking = false;
                dragging = false;
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    slideBack();
                }
                tracking = false;
                dragging = false;
                return true;
            default:
                return tracking;
        }
    }

    private void setOffset(float offset) {
        contentView.setTranslationX(offset);
        moveRelatedPage(offset);
    }

    /**
     * While dragging, the page below moves from -relateOffset towards 0 as this page slides out.
     */
    private void moveRelatedPage(float offset) {
        SwipeBackPage previous = SwipeBackHelper.getPreviousPage(page);
        if (page.relateEnabled && previous != null) {
            previous.layout.contentView.setTranslationX(-page.relateOffset * (1 - offset / getWidth()));
        }
    }

    private void slideOut() {
        moveRelatedPage(getWidth());
        contentView.animate().translationX(getWidth()).setDuration(ANIMATION_DURATION).withEndAction(new Runnable() {
            @Override
            public void run() {
                page.activity.finish();
                page.activity.overridePendingTransition(0, 0);
            }
        });
    }

    private void slideBack() {
        // The page below is covered again, so it goes back to its own place.
        moveRelatedPage(getWidth());
        contentView.animate().translationX(0).setDuration(ANIMATION_DURATION);
    }
}
