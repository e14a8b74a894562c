// Stand-in for the unserved XRecyclerView library (com.jcodecraeer.xrecyclerview): a RecyclerView
// with header views, pull-to-refresh and load-more, as far as the app calls it.
package com.jcodecraeer.xrecyclerview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * The adapter given to setAdapter is wrapped: the refresh header (while pull-to-refresh is
 * enabled) and the added header views come before its items, the load-more footer (while
 * load-more is enabled) after them. Positions of the wrapped adapter are therefore shifted by the
 * number of headers in the RecyclerView's own methods.
 * <p>
 * Load-more: when the list has been scrolled so that its last item shows, onLoadMore is called
 * once and the footer shows progress until loadMoreComplete or setNoMore. Pull-to-refresh: a drag
 * down at the top of the list pulls the refresh header open; released far enough it calls
 * onRefresh and stays open until refreshComplete.
 */
public class XRecyclerView extends RecyclerView {

    private static final int TYPE_REFRESH_HEADER = 10000;
    private static final int TYPE_FOOTER = 10001;
    private static final int TYPE_HEADER_BASE = 10002;
    private static final float DRAG_RATE = 3;

    private final List<View> headerViews = new ArrayList<>();
    private final RefreshHeader refreshHeader;
    private final LoadingMoreFooter footerView;
    private WrapAdapter wrapAdapter;
    private LoadingListener loadingListener;
    private boolean pullRefreshEnabled = true;
    private boolean loadingMoreEnabled = true;
    private boolean loadingData;
    private boolean noMore;
    private float lastY = -1;
    private final Runnable loadMoreCheck = new Runnable() {
        @Override
        public void run() {
            checkLoadMore();
        }
    };

    public XRecyclerView(Context context) {
        this(context, null);
    }

    public XRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        refreshHeader = new RefreshHeader(context);
        footerView = new LoadingMoreFooter(context);
        footerView.setState(LoadingMoreFooter.STATE_COMPLETE);
    }

    public void setLoadingListener(LoadingListener listener) {
        this.loadingListener = listener;
    }

    public void setPullRefreshEnabled(boolean enabled) {
        if (pullRefreshEnabled != enabled) {
            pullRefreshEnabled = enabled;
            notifyWrapper();
        }
    }

    public void setLoadingMoreEnabled(boolean enabled) {
        if (loadingMoreEnabled != enabled) {
            loadingMoreEnabled = enabled;
            if (!enabled) {
                footerView.setState(LoadingMoreFooter.STATE_COMPLETE);
            }
            notifyWrapper();
        }
    }

    /**
     * The stand-in draws one progress style, so the style id of the original library is not used.
     */
    public void setRefreshProgressStyle(int style) {
    }

    /**
     * The stand-in draws one progress style, so the style id of the original library is not used.
     */
    public void setLoadingMoreProgressStyle(int style) {
    }

    /**
     * Sets a vertical LinearLayoutManager.
     */
    public void setLinearLayoutManager(Context context) {
        setLayoutManager(new LinearLayoutManager(context));
    }

    /**
     * Adds a view shown above the items, below earlier headers.
     */
    public void addHeaderView(View view) {
        headerViews.add(view);
        notifyWrapper();
    }

    /**
     * Ends a refresh: the refresh header closes.
     */
    public void refreshComplete() {
        refreshHeader.refreshComplete();
    }

    /**
     * Ends a load: the footer hides and the next scroll to the end may load again.
     */
    public void loadMoreComplete() {
        loadingData = false;
        footerView.setState(LoadingMoreFooter.STATE_COMPLETE);
    }

    /**
     * With noMore true, loading stops and the footer says there is nothing more; false allows
     * loading again.
     */
    public void setNoMore(boolean noMore) {
        setNoMore(noMore, false);
    }

    /**
     * As setNoMore(boolean); hideFooter true keeps the footer hidden instead of saying there is
     * nothing more, e.g. when the whole list is one page.
     */
    public void setNoMore(boolean noMore, boolean hideFooter) {
        loadingData = false;
        this.noMore = noMore;
        if (noMore && !hideFooter) {
            footerView.setState(LoadingMoreFooter.STATE_NOMORE);
        } else {
            footerView.setState(LoadingMoreFooter.STATE_COMPLETE);
        }
    }

    /**
     * Back to the start: not loading, not at the end, not refreshing.
     */
    public void reset() {
        setNoMore(false);
        refreshComplete();
    }

    /**
     * Scrolls so that the item at position of the wrapped adapter is at the top.
     */
    public void scrollToPositionPage(int position) {
        ((LinearLayoutManager) getLayoutManager()).scrollToPositionWithOffset(position + getHeadersCount(), 0);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        if (wrapAdapter != null) {
            wrapAdapter.release();
        }
        wrapAdapter = new WrapAdapter(adapter);
        super.setAdapter(wrapAdapter);
    }

    private void notifyWrapper() {
        if (wrapAdapter != null) {
            wrapAdapter.notifyDataSetChanged();
        }
    }

    private int getHeadersCount() {
        return (pullRefreshEnabled ? 1 : 0) + headerViews.size();
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state == SCROLL_STATE_IDLE) {
            checkLoadMore();
        }
    }

    /**
     * Also called after layouts that change the shown items; the check then runs once the layout
     * is done.
     */
    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        removeCallbacks(loadMoreCheck);
        post(loadMoreCheck);
    }

    /**
     * Loads more when the last item of the wrapped adapter shows and not all rows are laid out
     * (so a list shorter than the screen does not load on its own).
     */
    private void checkLoadMore() {
        if (loadingListener == null || !loadingMoreEnabled || loadingData || noMore || wrapAdapter == null
                || refreshHeader.isRefreshing()) {
            return;
        }
        LinearLayoutManager layoutManager = (LinearLayoutManager) getLayoutManager();
        int lastItem = getHeadersCount() + wrapAdapter.adapter.getItemCount() - 1;
        if (layoutManager.findLastVisibleItemPosition() >= lastItem
                && layoutManager.getItemCount() > layoutManager.getChildCount()) {
            loadingData = true;
            footerView.setState(LoadingMoreFooter.STATE_LOADING);
            loadingListener.onLoadMore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (lastY == -1) {
                    lastY = ev.getRawY();
                }
                float deltaY = ev.getRawY() - lastY;
                lastY = ev.getRawY();
                if (pullRefreshEnabled && isOnTop() && !refreshHeader.isRefreshing()) {
                    refreshHeader.onMove(deltaY / DRAG_RATE);
                    if (refreshHeader.getVisibleHeight() > 0) {
                        // The pull takes the move, so the list itself does not scroll.
                        return false;
                    }
                }
                break;
            default:
                lastY = -1;
                if (pullRefreshEnabled && refreshHeader.releaseAction() && loadingListener != null) {
                    loadingListener.onRefresh();
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * True while the refresh header is laid out at the top of the list.
     */
    private boolean isOnTop() {
        return refreshHeader.getParent() != null && refreshHeader.getTop() >= 0;
    }

    public interface LoadingListener {
        void onRefresh();

        void onLoadMore();
    }

    private static class SimpleViewHolder extends ViewHolder {
        SimpleViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Puts the headers and the footer around the given adapter and passes its changes on.
     */
    private class WrapAdapter extends Adapter<ViewHolder> {

        private final Adapter adapter;
        private final AdapterDataObserver observer = new AdapterDataObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                notifyItemRangeChanged(positionStart + getHeadersCount(), itemCount);
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                notifyItemRangeChanged(positionStart + getHeadersCount(), itemCount, payload);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                notifyItemRangeInserted(positionStart + getHeadersCount(), itemCount);
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                notifyItemRangeRemoved(positionStart + getHeadersCount(), itemCount);
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                notifyItemMoved(fromPosition + getHeadersCount(), toPosition + getHeadersCount());
            }
        };

        WrapAdapter(Adapter adapter) {
            this.adapter = adapter;
            adapter.registerAdapterDataObserver(observer);
        }

        void release() {
            adapter.unregisterAdapterDataObserver(observer);
        }

        @Override
        public int getItemCount() {
            return getHeadersCount() + adapter.getItemCount() + (loadingMoreEnabled ? 1 : 0);
        }

        @Override
        public int getItemViewType(int position) {
            if (pullRefreshEnabled) {
                if (position == 0) {
                    return TYPE_REFRESH_HEADER;
                }
                position--;
            }
            if (position < headerViews.size()) {
                return TYPE_HEADER_BASE + position;
            }
            position -= headerViews.size();
            if (position < adapter.getItemCount()) {
                return adapter.getItemViewType(position);
            }
            return TYPE_FOOTER;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == TYPE_REFRESH_HEADER) {
                return new SimpleViewHolder(refreshHeader);
            }
            if (viewType == TYPE_FOOTER) {
                return new SimpleViewHolder(footerView);
            }
            if (viewType >= TYPE_HEADER_BASE && viewType < TYPE_HEADER_BASE + headerViews.size()) {
                View header = headerViews.get(viewType - TYPE_HEADER_BASE);
                // A header spans the width of the list.
                if (header.getLayoutParams() == null) {
                    header.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT));
                }
                return new SimpleViewHolder(header);
            }
            return adapter.onCreateViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            if (!(holder instanceof SimpleViewHolder)) {
                adapter.onBindViewHolder(holder, position - getHeadersCount());
            }
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position, List<Object> payloads) {
            if (!(holder instanceof SimpleViewHolder)) {
                adapter.onBindViewHolder(holder, position - getHeadersCount(), payloads);
            }
        }

        @Override
        public void onViewRecycled(ViewHolder holder) {
            if (!(holder instanceof SimpleViewHolder)) {
                adapter.onViewRecycled(holder);
            }
        }

        @Override
        public void onViewAttachedToWindow(ViewHolder holder) {
            if (!(holder instanceof SimpleViewHolder)) {
                adapter.onViewAttachedToWindow(holder);
            }
        }

        @Override
        public void onViewDetachedFromWindow(ViewHolder holder) {
            if (!(holder instanceof SimpleViewHolder)) {
                adapter.onViewDetachedFromWindow(holder);
            }
        }
    }
}
