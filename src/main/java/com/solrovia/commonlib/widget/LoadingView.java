package com.solrovia.commonlib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.solrovia.commonlib.R;

/**
 * Covers a page while its data loads. States: 1 loading, 2 failed (a tap asks the
 * OnRetryListener to retry), 3 empty, 4 content (the view is hidden). A new view starts in
 * state 4.
 */
public class LoadingView extends FrameLayout {

    private View progressLayout;
    private View failedText;
    private View emptyText;
    private int state;
    private OnRetryListener retryListener;

    public LoadingView(Context context) {
        this(context, null);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.loading_view_layout, this, true);
        progressLayout = findViewById(R.id.loading_progress_layout);
        failedText = findViewById(R.id.loading_failed);
        emptyText = findViewById(R.id.loading_empty);
        // Opaque and clickable, so the page under it neither shows nor takes taps.
        if (getBackground() == null) {
            setBackgroundResource(R.color.common_white_background);
        }
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (state == 2 && retryListener != null) {
                    retryListener.onRetry();
                }
            }
        });
        setState(4);
    }

    public void setState(int state) {
        this.state = state;
        progressLayout.setVisibility(state == 1 ? VISIBLE : GONE);
        failedText.setVisibility(state == 2 ? VISIBLE : GONE);
        emptyText.setVisibility(state == 3 ? VISIBLE : GONE);
        setVisibility(state == 4 ? GONE : VISIBLE);
    }

    /**
     * True while in state 1.
     */
    public boolean isLoading() {
        return state == 1;
    }

    public void setOnRetryListener(OnRetryListener listener) {
        this.retryListener = listener;
    }

    public interface OnRetryListener {
        void onRetry();
    }
}
