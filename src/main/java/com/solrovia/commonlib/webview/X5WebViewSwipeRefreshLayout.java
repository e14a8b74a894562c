package com.solrovia.commonlib.webview;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.View;

/**
 * Pull to refresh around an X5WebView: a pull starts only while the page is scrolled to its top.
 */
public class X5WebViewSwipeRefreshLayout extends SwipeRefreshLayout {

    public X5WebViewSwipeRefreshLayout(Context context) {
        super(context);
    }

    public X5WebViewSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean canChildScrollUp() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof X5WebView) {
                return child.getScrollY() > 0;
            }
        }
        return super.canChildScrollUp();
    }
}
