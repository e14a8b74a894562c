/*
 * Exposes @JavascriptInterface methods to page scripts that open WebViewActivity on a url, with or
 * without a header flag, or finish the hosting activity.
 */
package com.solrovia.commonlib.webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.webkit.JavascriptInterface;

public class BaseJsObject implements JavaScriptIFC {

    protected Context context;

    public BaseJsObject(Context context) {
        this.context = context;
    }

    /**
     * 打开WebViewActivity
     *
     * @param url         url
     * @param showHeader  是否显示头部View
     */
    @JavascriptInterface
    public void startWebViewActivity(String url, boolean showHeader) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra(WebViewActivity.EXTRA_URL, url);
        intent.putExtra(WebViewActivity.EXTRA_SHOW_HEADER, showHeader);
        context.startActivity(intent);
    }

    /**
     * 打开WebViewActivity
     *
     * @param url url
     */
    @JavascriptInterface
    public void startWebViewActivity(String url) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra(WebViewActivity.EXTRA_URL, url);
        // No header extra is sent, so WebViewActivity falls back to its default of showing the
        // header.
        context.startActivity(intent);
    }

    @JavascriptInterface
    public void finishWebView() {
        try {
            // When the context is not an Activity, the cast throws and the catch drops it, so
            // nothing happens.
            Activity activity = (Activity) context;
            // Skips finish when the activity is already finishing.
            if (!activity.isFinishing()) {
                activity.finish();
            }
        } catch (Exception e) {

        }
    }
}
