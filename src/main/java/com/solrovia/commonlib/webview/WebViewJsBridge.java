package com.solrovia.commonlib.webview;

import android.content.Context;

/**
 * Lets the page's script call the app: a BaseJsObject is registered under both JavaScriptIFC
 * names, so window.android.finishWebView() and window.bookstore.finishWebView() work alike.
 */
public class WebViewJsBridge {
    private X5WebView webView;

    public WebViewJsBridge(Context context, X5WebView webView) {
        this.webView = webView;
        BaseJsObject jsObject = new BaseJsObject(context);
        webView.addJavascriptInterface(jsObject, JavaScriptIFC.ANDROID_INTERFACE);
        webView.addJavascriptInterface(jsObject, JavaScriptIFC.BOOKSTORE_INTERFACE);
    }

    /**
     * Removes the objects from the page, which then reaches the app no more.
     */
    public void destroy() {
        webView.removeJavascriptInterface(JavaScriptIFC.ANDROID_INTERFACE);
        webView.removeJavascriptInterface(JavaScriptIFC.BOOKSTORE_INTERFACE);
    }
}
