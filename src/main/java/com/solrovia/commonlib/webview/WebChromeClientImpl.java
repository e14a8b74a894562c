package com.solrovia.commonlib.webview;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.TextView;

/**
 * Puts the page title into titleView (when there is one) and ties the pull-to-refresh layout to
 * the page: a pull reloads it, and the spinner stops once the page has loaded.
 */
public class WebChromeClientImpl extends WebChromeClient {
    private TextView titleView;
    private X5WebViewSwipeRefreshLayout refreshLayout;

    public WebChromeClientImpl(Context context, TextView titleView, X5WebViewSwipeRefreshLayout refreshLayout,
                               final X5WebView webView) {
        this.titleView = titleView;
        this.refreshLayout = refreshLayout;
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                webView.reload();
            }
        });
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        if (newProgress == 100) {
            refreshLayout.setRefreshing(false);
        }
    }
}
