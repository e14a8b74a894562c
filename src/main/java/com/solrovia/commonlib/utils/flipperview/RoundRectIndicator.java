/*
 * Measures and draws one bar per page and a filled marker bar on top of them. setViewPager puts
 * the indicator into the pager's page-change listener slot, so a listener set directly on the
 * pager would replace it; others go through setOnPageChangeListener and get every event forwarded.
 * The page callbacks update currentPage, positionOffset, selectedPage and scrollState, and onDraw
 * reads only these fields. With totalPage set, positions are reduced modulo it for looping
 * adapters.
 */
package com.solrovia.commonlib.utils.flipperview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import com.solrovia.commonlib.R;
import com.solrovia.commonlib.utils.DensityUtil;

/**
 * A centred row of rounded bars for the bound {@link ViewPager}, the current page's bar drawn
 * white over it. Same API as {@link SquarePageIndicator}.
 */
public class RoundRectIndicator extends View implements IPageIndicator {

    /**
     * pagePaint draws every bar, fillPaint only the marker.
     */
    private final Paint pagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Reused for each bar so onDraw allocates no rectangle.
     */
    private final RectF rect = new RectF();

    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener pageChangeListener;
    /**
     * Starts at 0, which is SCROLL_STATE_IDLE.
     */
    private int scrollState;
    /**
     * currentPage follows the scroll, selectedPage only page selections; snap draws the latter.
     */
    private int currentPage;
    private int selectedPage;
    /**
     * When non-zero, the number of bars, and positions are taken modulo it (looping pagers).
     * Zero means the adapter count.
     */
    private int totalPage;
    /**
     * Fraction from 0 to 1 the pager has moved from currentPage toward the next page.
     */
    private float positionOffset;
    private boolean snap;
    // bar height; a bar is 2 * size long with size between bars
    private float size;

    public RoundRectIndicator(Context context) {
        this(context, null);
    }

    public RoundRectIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Every bar dimension comes from this: with size 6 px, bars are 6 px tall, 12 px long, 6
        // px apart.
        size = DensityUtil.dip2px(3.0F);
        pagePaint.setColor(getResources().getColor(R.color.custom_gray78));
        fillPaint.setColor(getResources().getColor(R.color.custom_white));
    }

    public void setSnap(boolean snap) {
        this.snap = snap;
        invalidate();
    }

    /**
     * The count sets the measured width, so a new layout pass is needed, not just a redraw.
     */
    public void setTotalPage(int total) {
        this.totalPage = total;
        requestLayout();
    }

    private int getCount() {
        if (totalPage != 0) {
            return totalPage;
        }
        // With no pager or adapter the count is 0, and onDraw then draws nothing.
        return viewPager == null || viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
    }

    private int toPage(int position) {
        // With totalPage 4, position 9 maps to bar 1.
        return totalPage == 0 ? position : position % totalPage;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getCount();
        if (count == 0) {
            return;
        }
        // Each bar and its gap take 3 * size, minus the trailing gap: 4 pages at size 6 give 4 *
        // 18 - 6 = 66 px.
        float rowLength = count * 3 * size - size;
        // Centres the row in the content area: width 200, no padding and a 66 px row give left 67.
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - rowLength) / 2;
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - size) / 2;
        for (int i = 0; i < count; i++) {
            float x = left + i * 3 * size;
            rect.set(x, top, x + 2 * size, top + size);
            canvas.drawRoundRect(rect, size / 2, size / 2, pagePaint);
        }
        // Without snap the white bar slides along with the scroll, but not past the last bar.
        float page = snap ? selectedPage : currentPage + (currentPage < count - 1 ? positionOffset : 0);
        float x = left + page * 3 * size;
        rect.set(x, top, x + 2 * size, top + size);
        canvas.drawRoundRect(rect, size / 2, size / 2, fillPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width counts one gap more than the drawn row, the +1 keeps the int cast from cutting a
        // fraction off, and resolveSize then applies the parent's limits.
        int width = (int) (getPaddingLeft() + getPaddingRight() + getCount() * 3 * size + 1);
        int height = (int) (getPaddingTop() + getPaddingBottom() + size + 1);
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    public void setViewPager(ViewPager view) {
        // Binding the same pager again changes nothing.
        if (viewPager == view) {
            return;
        }
        if (viewPager != null) {
            // Empties the old pager's slot so it stops calling into this view.
            viewPager.setOnPageChangeListener(null);
        }
        viewPager = view;
        // view must not be null.
        viewPager.setOnPageChangeListener(this);
        requestLayout();
    }

    @Override
    public void setViewPager(ViewPager view, int initialPosition) {
        setViewPager(view);
        // Moves only the marker; the pager's own page is not changed.
        setCurrentItem(initialPosition);
    }

    @Override
    public void setCurrentItem(int item) {
        currentPage = toPage(item);
        selectedPage = currentPage;
        // Clears a partial scroll so the marker sits exactly on the bar.
        positionOffset = 0;
        invalidate();
    }

    @Override
    public void notifyDataSetChanged() {
        // The page count may have changed, so both size and drawing are refreshed.
        requestLayout();
        invalidate();
    }

    @Override
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.pageChangeListener = listener;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // While dragging from page 1 toward 2, position stays 1 and the offset rises toward 1.
        currentPage = toPage(position);
        this.positionOffset = positionOffset;
        invalidate();
        if (pageChangeListener != null) {
            pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // Without snap, a selection made while the pager is dragging or settling is not applied
        // here; the marker keeps following onPageScrolled instead.
        if (snap || scrollState == ViewPager.SCROLL_STATE_IDLE) {
            currentPage = toPage(position);
            selectedPage = currentPage;
            invalidate();
        }
        if (pageChangeListener != null) {
            pageChangeListener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Kept only for the idle check in onPageSelected; no redraw is needed.
        scrollState = state;
        if (pageChangeListener != null) {
            pageChangeListener.onPageScrollStateChanged(state);
        }
    }
}
