/*
 * Connects an X5WebView to a JavaScript bridge, a web view client and a chrome client that also
 * holds the title view and refresh layout. The mode picks the setup, and every value currently
 * runs the same setup. Refreshing calls a page-defined JavaScript function, and release destroys
 * the bridge.
 */
package com.solrovia.commonlib.webview;

import android.content.Context;
import android.widget.TextView;

public class WebViewController {

    private int mode = 0;
    private Context context;
    private X5WebView webView;
    private TextView titleView;
    private WebViewJsBridge jsBridge;
    private X5WebViewSwipeRefreshLayout refreshLayout;

    public WebViewController(Context context, X5WebView webView, TextView titleView, X5WebViewSwipeRefreshLayout refreshLayout, int mode) {
        this.context = context;
        this.webView = webView;
        this.titleView = titleView;
        this.refreshLayout = refreshLayout;
        this.mode = mode;
        applyMode();
    }

    private void applyMode() {
        // Mode 0 and any other value share one branch, so every mode runs setupWebView.
        switch (mode) {
            case 0:
            default:
                setupWebView();
                break;
        }
    }

    private void setupWebView() {
        jsBridge = new WebViewJsBridge(context, webView);
        webView.setWebViewClient(new WebViewClientImpl());
        webView.setWebChromeClient(new WebChromeClientImpl(context, titleView, refreshLayout, webView));
    }

    public void release() {
        if (null != jsBridge) {
            // Only the bridge is released; the web view and its clients are left to the owner.
            jsBridge.destroy();
        }
    }

    /**
     * 设置是否可以下拉刷新
     */
    public void setRefreshEnabled(boolean enable) {
        // The refresh layout must be non-null; this only turns its pull gesture on or off.
        refreshLayout.setEnabled(enable);
    }

    public void refresh() {
        if (null != webView) {
            // Loads a javascript: url that calls the page's global mainViewRefreshPage, which the
            // loaded page must define.
            webView.loadUrl("javascript:mainViewRefreshPage()");
        }
    }
}
