/*
 * Binds to a ViewPager as its page-change listener, paints one dot per page along the chosen axis,
 * then paints a fill-coloured dot over the current page. setViewPager must come first, because
 * setCurrentItem throws without a pager. onDraw and measureWidth read the page count from the
 * pager's adapter unless setTotalPage supplied a nonzero count. Page events from the pager update
 * currentPage and selectedPage, reduced modulo totalPage when it is set, and each change posts a
 * redraw. Dot centres sit five radii apart in both onDraw and measureWidth, so a spacing change
 * must be made in both places. The page index survives configuration changes through SavedState.
 */
package com.solrovia.commonlib.utils.flipperview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import com.solrovia.commonlib.R;
import com.solrovia.commonlib.utils.DensityUtil;

/**
 * Draws a row of circular page indicators for the bound {@link ViewPager},
 * laid out horizontally or vertically.
 */
public class SquarePageIndicator extends View implements IPageIndicator {


    /**
     * Three paints: pagePaint fills every page dot, strokePaint outlines those dots when its width
     * is above zero, and fillPaint draws the single current-page dot on top of them.
     */
    private final Paint pagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener pageChangeListener;
    /**
     * Last state reported by onPageScrollStateChanged. Unless snap is on, onPageSelected only
     * moves the dot while this equals SCROLL_STATE_IDLE.
     */
    private int scrollState;
    /**
     * currentPage places the dot when snap is off and selectedPage places it when snap is on.
     * Every writer in this class sets both to the same value.
     */
    private int currentPage;
    private int selectedPage;
    /**
     * Zero means the count comes from the adapter. A nonzero value overrides the adapter count and
     * makes page indexes wrap modulo this count.
     */
    private int totalPage;
    /**
     * Fraction of a five-radius step that onDraw adds to the dot position when snap is off.
     */
    private float positionOffset;

    private boolean centered;
    private boolean snap;
    // 0 = horizontal, 1 = vertical
    private int orientation;
    /**
     * Dot radius in pixels. It also scales the spacing, since centres are 5 * radius apart.
     */
    private float radius;
    // region constructors

    public SquarePageIndicator(Context context) {
        this(context, null);
    }

    public SquarePageIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SquarePageIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        totalPage = 0;
        // Returning here skips the resource and DensityUtil lookups, so radius stays 0 in the
        // layout editor.
        if (isInEditMode()) {
            return;
        }


        // Defaults are 3 dp dots, centred, horizontal, a transparent zero-width stroke and snap
        // off, so at first only the page and fill colours show.
        final float defaultRadius = DensityUtil.dip2px(3.0F);
        final boolean defaultCentered = true;
        final int defaultOrientation = 0;
        final int defaultPageColor = getResources().getColor(R.color.custom_gray78);
        final int defaultFillColor = getResources().getColor(R.color.custom_white);
        final int defaultStrokeColor = Color.TRANSPARENT;
        final float defaultStrokeWidth = 0;
        final boolean defaultSnap = false;
        
        centered = defaultCentered;
        orientation = defaultOrientation;
        pagePaint.setStyle(Paint.Style.FILL);
        pagePaint.setColor(defaultPageColor);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(defaultStrokeColor);
        strokePaint.setStrokeWidth(defaultStrokeWidth);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(defaultFillColor);
        radius = defaultRadius;
        snap = defaultSnap;
    }
    // region public methods

    public void setCentered(boolean centered) {
        this.centered = centered;
        invalidate();
    }

    public boolean isCentered() {
        return centered;
    }

    public void setPageColor(int pageColor) {
        pagePaint.setColor(pageColor);
        invalidate();
    }

    public int getPageColor() {
        return pagePaint.getColor();
    }

    public void setFillColor(int fillColor) {
        fillPaint.setColor(fillColor);
        invalidate();
    }

    public int getFillColor() {
        return fillPaint.getColor();
    }

    /**
     * Only 0 (horizontal) and 1 (vertical) are accepted. requestLayout is needed rather than
     * invalidate because onMeasure swaps the width and height calculations by axis.
     */
    public void setOrientation(int orientation) {
        switch (orientation) {
            case 0:
            case 1:
                this.orientation = orientation;
                requestLayout();
                break;

            default:
                throw new IllegalArgumentException("Orientation must be either HORIZONTAL or VERTICAL.");
        }
    }
    public int getOrientation() {
        return orientation;
    }
    public void setStrokeColor(int strokeColor) {
        strokePaint.setColor(strokeColor);
        invalidate();
    }
    public int getStrokeColor() {
        return strokePaint.getColor();
    }
    /**
     * A width above zero shrinks the page fill radius by half the width in onDraw and turns on the
     * outline ring.
     */
    public void setStrokeWidth(float strokeWidth) {
        strokePaint.setStrokeWidth(strokeWidth);
        invalidate();
    }
    public float getStrokeWidth() {
        return strokePaint.getStrokeWidth();
    }
    public void setRadius(float radius) {
        this.radius = radius;
        invalidate();
    }
    public float getRadius() {
        return radius;
    }
    /**
     * With snap on, the fill dot jumps to selectedPage and ignores positionOffset.
     */
    public void setSnap(boolean snap) {
        this.snap = snap;
        invalidate();
    }
    public boolean isSnap() {
        return snap;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (viewPager == null) {
            return;
        }
        final int count;
        // The count comes from the adapter only when totalPage is 0.
        if(totalPage==0)
            count= viewPager.getAdapter().getCount();
        else  count=totalPage;

        if (count == 0) {
            return;
        }
        // A page past the last dot, for example after the count shrank, is clamped to count - 1.
        // setCurrentItem posts another invalidate, so the corrected dot is drawn on the next pass
        // rather than this one.
        if(currentPage>=count)
        {
            this.setCurrentItem(count-1);
            return;
        }
        int longSize;
        int paddingStart;
        int paddingEnd;
        int shortPaddingBefore;
        // longSize and the two long-axis paddings follow the dot axis, and shortPaddingBefore sets
        // the cross-axis offset, so one layout path serves both orientations.
        if (orientation == 0) {
            longSize = getWidth();
            paddingStart = getPaddingLeft();
            paddingEnd = getPaddingRight();
            shortPaddingBefore = getPaddingTop();
        } else {
            longSize = getHeight();
            paddingStart = getPaddingTop();
            paddingEnd = getPaddingBottom();
            shortPaddingBefore = getPaddingLeft();
        }

        // On the cross axis the dot centre sits one radius past the leading padding, so the dot
        // touches the padding edge.
        final float shortOffset =  shortPaddingBefore + radius;
        // The first centre sits 2.3 radii past the start padding. When centred, the code adds half
        // the free length minus half of count * 5 radii. With radius 3, width 100, no padding and
        // 4 dots, that gives 6.9 + 50 - 30 = 26.9, and centres at 26.9, 41.9, 56.9 and 71.9.
        float longOffset = (float) (paddingStart + radius*2.3);
        if (centered) {
            longOffset += ((longSize - paddingStart - paddingEnd) / 2.0f) - (count * 5* radius / 2.0f);
        }

        float dX;
        float dY;

        // The fill shrinks by half the stroke width so that the stroke ring, centred on radius,
        // covers the rest. Radius 3 with stroke 2 gives a fill of radius 2 and a ring drawn at
        // radius 3.
        float pageFillRadius = radius;
        if (strokePaint.getStrokeWidth() > 0) {
            pageFillRadius -= strokePaint.getStrokeWidth() / 2.0f;
        }

        //Draw stroked circles
        for (int i = 0; i < count; i++) {
            // Centres step five radii apart, which leaves three radii of gap between dots that are
            // two radii across.
            float drawLong = longOffset + 5*i * radius;
            if (orientation == 0) {
                dX = drawLong;
                dY = shortOffset;
            } else {
                dX = shortOffset;
                dY = drawLong;
            }
            // Only paint fill if not completely transparent
            if (pagePaint.getAlpha() > 0) {
                canvas.drawCircle(dX, dY, pageFillRadius, pagePaint);
            }

            // Only paint stroke if a stroke width was non-zero
            if (pageFillRadius != radius) {
                canvas.drawCircle(dX, dY, radius, strokePaint);
            }
        }

        //Draw the filled circle according to the current scroll
        float cx = (snap ? selectedPage : currentPage) * 5* radius;
        // cx is the distance from the first centre: the page index times the five-radius step, so
        // page 2 at radius 3 gives 30. Without snap, positionOffset adds a fraction of one step.
        if (!snap) {
            cx += positionOffset * 5* radius;
        }
        if (orientation == 0) {
            dX = longOffset + cx;
            dY = shortOffset;
        } else {
            dX = shortOffset;
            dY = longOffset + cx;
        }
        // The fill dot uses the full radius and is painted last, so it covers the page dot and the
        // ring beneath it.
        canvas.drawCircle(dX, dY, radius, fillPaint);
    }

    @Override
    public void setViewPager(ViewPager view) {
        // Rebinding the same pager does nothing. Binding a different pager first detaches this
        // view's listener from the old one.
        if (viewPager == view) {
            return;
        }
        if (this.viewPager != null) {
            this.viewPager.setOnPageChangeListener(null);
        }
        // A pager without an adapter is rejected because onDraw and measureWidth ask the adapter
        // for the page count.
        if (view.getAdapter() == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }

        this.viewPager = view;
        // This replaces any listener already set on the pager. Other code receives the forwarded
        // events through pageChangeListener instead.
        this.viewPager.setOnPageChangeListener(this);
        postInvalidate();
    }

    @Override
    public void setViewPager(ViewPager view, int initialPosition) {
        // setCurrentItem must follow the binding, since it throws while viewPager is null.
        setViewPager(view);
        setCurrentItem(initialPosition);
    }

    /**
     * The new count is read by the next draw or measure pass; no redraw is posted here.
     */
    public void setTotalPage(int total)
    {
        this.totalPage=total;

    }
    @Override
    public void setCurrentItem(int item) {
        if (viewPager == null) {
            throw new IllegalStateException("ViewPager has not been bound.");
        }
        // Wraps indexes from a longer sequence onto the dots: totalPage 3 and item 7 give dot 1.
        // With totalPage 0 the item is kept as it is.
        if(totalPage!=0) {item=item%totalPage;}
        selectedPage = item;
        currentPage=item;
        postInvalidate();
    }

    @Override
    public void notifyDataSetChanged() {
        postInvalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Stored for onPageSelected, then forwarded to the outside listener if one was set.
        scrollState = state;

        if (pageChangeListener != null) {
            pageChangeListener.onPageScrollStateChanged(state);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // With snap off, a selection reported mid-scroll is not applied here. With snap on, or
        // when the pager is idle, the index is reduced modulo totalPage as in setCurrentItem.
        if (snap || scrollState == ViewPager.SCROLL_STATE_IDLE) {
            currentPage = totalPage==0? position:position%totalPage;
            selectedPage = totalPage==0? position:position%totalPage;
            postInvalidate();
        }

        if (pageChangeListener != null) {
            // The outside listener gets the raw pager position, not the wrapped dot index.
            pageChangeListener.onPageSelected(position);
        }
    }

    @Override
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        // Receives the forwarded scroll-state and selection events, because this view takes the
        // pager's own listener slot.
        this.pageChangeListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // For a vertical row, the row-length formula in measureWidth sizes the height, and the
        // dot-thickness formula in measureHeight sizes the width.
        if (orientation == 0) {
            setMeasuredDimension(measureWidth(widthMeasureSpec), measureHeight(heightMeasureSpec));
        } else {
            setMeasuredDimension(measureHeight(widthMeasureSpec), measureWidth(heightMeasureSpec));
        }
    }

    /**
     * Determines the width of this view
     *
     * @param measureSpec A measureSpec packed into an int
     * @return The width of the view, honoring constraints from measureSpec
     */
    private int measureWidth(int measureSpec) {
        int result;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        // Without a pager the page count is unknown, so the spec size is used whatever the mode.
        if (specMode == MeasureSpec.EXACTLY || viewPager == null) {
            //We were told how big to be
            result = specSize;
        } else {
            //Calculate the width according the views count
            final int count;
            if(totalPage==0)
                count= viewPager.getAdapter().getCount();
            else  count=totalPage;

            // The row is count diameters plus count - 1 gaps of three radii (onDraw puts the
            // centres five radii apart), plus 1 to cover truncation. For example, radius 3 and 4
            // dots give 24 + 27 + 1 = 52 px plus padding.
            result = (int) (getPaddingLeft() + getPaddingRight()
                    + (count * 2*radius)+(count-1)*3*radius + 1);

            // In UNSPECIFIED mode the computed size is returned as it is.
            if (specMode == MeasureSpec.AT_MOST) {
                // Respect AT_MOST value if that was what is called for by measureSpec
                result = Math.min(result, specSize);
            }
        }
        return result;
    }

    /**
     * Determines the height of this view
     *
     * @param measureSpec A measureSpec packed into an int
     * @return The height of the view, honoring constraints from measureSpec
     */
    private int measureHeight(int measureSpec) {
        int result;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        // Unless an exact size is given, the cross-axis size is one diameter plus top and bottom
        // padding plus 1 for truncation. Radius 3 with no padding gives 7.
        if (specMode == MeasureSpec.EXACTLY) {
            //We were told how big to be
            result = specSize;
        } else {
            //Measure the height
            result = (int) (2 * radius + getPaddingTop() + getPaddingBottom() + 1);
            //Respect AT_MOST value if that was what is called for by measureSpec
            if (specMode == MeasureSpec.AT_MOST) {
                result = Math.min(result, specSize);
            }
        }
        return result;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // The cast expects the state produced by onSaveInstanceState below. The superclass gets
        // its own nested state back first.
        SavedState savedState = (SavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());

        // Both indexes take the saved page, so the dot returns to it whether snap is on or off.
        currentPage = savedState.page;
        selectedPage = savedState.page;
        requestLayout();
    }
    @Override
    public Parcelable onSaveInstanceState() {

        Parcelable superState = super.onSaveInstanceState();
        SavedState savedState = new SavedState(superState);
        // Only currentPage is saved. totalPage, the pager binding and the style settings are not.
        savedState.page = currentPage;
        return savedState;
    }
    /**
     * Parcelable wrapper that adds the page index after the View state. writeToParcel and the
     * Parcel constructor must keep the same field order.
     */
    static class SavedState extends BaseSavedState {

        int page;

        public SavedState(Parcelable superState) {
            super(superState);
        }

        private SavedState(Parcel in) {
            super(in);
            page = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeInt(page);
        }

        /**
         * The framework finds this creator by the CREATOR name to rebuild the state from a parcel.
         * Both methods delegate to the typed helpers below.
         */
        public static final Creator<SavedState> CREATOR = new Creator() {
            @SuppressWarnings("unchecked")
            @Override
            public Object createFromParcel(Parcel in) {
                return readFromParcel(in);
            }

            @Override
            public Object[] newArray(int size) {
                return newArrayOfSize(size);
            }

            public SavedState readFromParcel(Parcel in) {
                return new SavedState(in);
            }

            public SavedState[] newArrayOfSize(int size) {
                return new SavedState[size];
            }
        };
    }
}
