/*
 * Shows one web page inside a fragment. initView reads the TAB_NAME and URL arguments, adds a sid
 * parameter and, when a user is logged in, account and uid parameters, then loads the result into
 * an X5WebView with pull-to-refresh turned off.
 */
package com.taldatec.readerclub.web;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.solrovia.commonlib.base.BaseFragment;
import com.solrovia.commonlib.webview.X5WebView;
import com.solrovia.commonlib.webview.X5WebViewSwipeRefreshLayout;
import com.solrovia.commonlib.webview.WebViewController;
import com.taldatec.util.SessionIdStore;
import com.taldatec.util.UrlBuilder;
import com.taldatec.readerclub.R;
import com.taldatec.readerclub.db.UserDbManager;
import com.taldatec.readerclub.db.User;

public class WebViewFragment extends BaseFragment {
    private X5WebView webView;
    private X5WebViewSwipeRefreshLayout swipeRefreshLayout;
    private WebViewController webViewHelper;
    private String tabName, url;

    private Context context;

    @Override
    public void initView(View view) {
        // context must be set before initWebView, which passes it to WebViewController.
        context = getContext();
        // Must run before initWebView so that url already carries the added parameters when it is
        // loaded.
        loadArguments();
        swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        webView = view.findViewById(R.id.webview);
        initWebView();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.webview_fragment_layout;
    }

    private void loadArguments() {
        // getArguments() is dereferenced directly, so the fragment must be created with an
        // arguments Bundle.
        tabName = getArguments().getString("TAB_NAME");
        url = getArguments().getString("URL");
        buildUrl();
    }

    private void buildUrl() {
        // An empty or missing URL gets no parameters and is passed to loadUrl unchanged.
        if (!TextUtils.isEmpty(url)) {
            User user = UserDbManager.getInstance().getCurrentUser();
            UrlBuilder urlBuilder = new UrlBuilder(url);
            urlBuilder.putParam("sid", SessionIdStore.loadSid());
            if (user != null) {
                urlBuilder.putParam("account", user.getAccount());
                // uid goes through putEncodedParam while sid and account go through putParam.
                urlBuilder.putEncodedParam("uid", user.getUserId());
            }
            url = urlBuilder.toString();
            loadVoiceType(url);
        }
    }

    /**
     * Reads voicetype back from the URL. The result of getInt is not kept, and nothing else depends
     * on this method.
     */
    private void loadVoiceType(String url) {
        UrlBuilder urlBuilder = new UrlBuilder();
        urlBuilder.setUrl(url);
        urlBuilder.getInt("voicetype", -1);
    }

    private void initWebView() {
        webViewHelper = new WebViewController(context, webView, null, swipeRefreshLayout, 0);
        webViewHelper.setRefreshEnabled(false);
        webView.loadUrl(url);
    }
}
