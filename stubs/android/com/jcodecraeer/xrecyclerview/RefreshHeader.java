// Stand-in for the unserved XRecyclerView library (com.jcodecraeer.xrecyclerview): the
// pull-to-refresh header.
package com.jcodecraeer.xrecyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrovia.commonlib.R;

/**
 * The first row of an XRecyclerView while pull-to-refresh is on. It is 0 high until pulled; pulled
 * past its full height it offers to refresh on release, and while refreshing it stays open at
 * full height.
 */
class RefreshHeader extends LinearLayout {

    private static final int STATE_NORMAL = 0;
    private static final int STATE_RELEASE_TO_REFRESH = 1;
    private static final int STATE_REFRESHING = 2;

    private final View content;
    private final View progressBar;
    private final TextView statusText;
    private final int refreshHeight;
    private int state;

    RefreshHeader(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.BOTTOM);
        LayoutInflater.from(context).inflate(R.layout.xrecyclerview_header, this, true);
        setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        content = findViewById(R.id.xrv_header_content);
        progressBar = findViewById(R.id.xrv_header_progress);
        statusText = (TextView) findViewById(R.id.xrv_header_text);
        // The layout gives the content its full height.
        refreshHeight = content.getLayoutParams().height;
        setVisibleHeight(0);
        setState(STATE_NORMAL);
    }

    private void setState(int state) {
        this.state = state;
        progressBar.setVisibility(state == STATE_REFRESHING ? VISIBLE : GONE);
        if (state == STATE_REFRESHING) {
            statusText.setText(R.string.xrv_refreshing);
        } else if (state == STATE_RELEASE_TO_REFRESH) {
            statusText.setText(R.string.xrv_release_to_refresh);
        } else {
            statusText.setText(R.string.xrv_pull_to_refresh);
        }
    }

    boolean isRefreshing() {
        return state == STATE_REFRESHING;
    }

    int getVisibleHeight() {
        return content.getLayoutParams().height;
    }

    private void setVisibleHeight(int height) {
        ViewGroup.LayoutParams params = content.getLayoutParams();
        params.height = Math.max(0, height);
        content.setLayoutParams(params);
    }

    /**
     * Follows a pull by delta pixels.
     */
    void onMove(float delta) {
        if (getVisibleHeight() > 0 || delta > 0) {
            setVisibleHeight((int) (getVisibleHeight() + delta));
            setState(getVisibleHeight() > refreshHeight ? STATE_RELEASE_TO_REFRESH : STATE_NORMAL);
        }
    }

    /**
     * Ends a pull. Returns true when it starts a refresh.
     */
    boolean releaseAction() {
        boolean refresh = state == STATE_RELEASE_TO_REFRESH;
        if (refresh) {
            setState(STATE_REFRESHING);
        }
        setVisibleHeight(state == STATE_REFRESHING ? refreshHeight : 0);
        return refresh;
    }

    void refreshComplete() {
        setState(STATE_NORMAL);
        setVisibleHeight(0);
    }
}
