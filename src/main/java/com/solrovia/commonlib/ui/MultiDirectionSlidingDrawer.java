package com.solrovia.commonlib.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.solrovia.commonlib.R;

/**
 * A drawer that slides its content down from its top edge. The layout gives it a child with id
 * content and, optionally, a child with id handle, which sits below the content and moves with
 * it; a tap on the handle opens or closes the drawer unless the drawer is locked. The drawer
 * starts closed.
 */
public class MultiDirectionSlidingDrawer extends ViewGroup {

    private static final int ANIMATION_DURATION = 250;

    private View handle;
    private View content;
    private boolean opened;
    private boolean locked;
    private boolean openOnLayout;

    public MultiDirectionSlidingDrawer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        content = findViewById(R.id.content);
        handle = findViewById(R.id.handle);
        if (handle != null) {
            handle.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!locked) {
                        if (opened) {
                            animateClose();
                        } else {
                            animateOpen();
                        }
                    }
                }
            });
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int handleHeight = 0;
        if (handle != null) {
            measureChild(handle, widthMeasureSpec, heightMeasureSpec);
            handleHeight = handle.getMeasuredHeight();
        }
        // The content gets the room the handle leaves.
        measureChild(content, widthMeasureSpec,
                MeasureSpec.makeMeasureSpec(height - handleHeight, MeasureSpec.getMode(heightMeasureSpec)));
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int contentHeight = content.getMeasuredHeight();
        content.layout(0, 0, content.getMeasuredWidth(), contentHeight);
        if (handle != null) {
            handle.layout(0, contentHeight, handle.getMeasuredWidth(), contentHeight + handle.getMeasuredHeight());
        }
        if (openOnLayout) {
            // animateOpen came before the first layout: start from closed now that the size is known.
            openOnLayout = false;
            setOffset(-contentHeight);
            animateOffset(0);
        } else if (!opened) {
            setOffset(-contentHeight);
        }
    }

    public boolean isOpened() {
        return opened;
    }

    /**
     * Slides the content in. isOpened is true from this call on.
     */
    public void animateOpen() {
        opened = true;
        if (isLaidOut()) {
            animateOffset(0);
        } else {
            openOnLayout = true;
        }
    }

    /**
     * Slides the content out. isOpened is false from this call on.
     */
    public void animateClose() {
        opened = false;
        openOnLayout = false;
        animateOffset(-content.getHeight());
    }

    /**
     * The handle no longer opens or closes the drawer.
     */
    public void lock() {
        locked = true;
    }

    public void unlock() {
        locked = false;
    }

    private void setOffset(float offset) {
        content.animate().cancel();
        content.setTranslationY(offset);
        if (handle != null) {
            handle.animate().cancel();
            handle.setTranslationY(offset);
        }
    }

    private void animateOffset(float offset) {
        content.animate().translationY(offset).setDuration(ANIMATION_DURATION);
        if (handle != null) {
            handle.animate().translationY(offset).setDuration(ANIMATION_DURATION);
        }
    }
}
