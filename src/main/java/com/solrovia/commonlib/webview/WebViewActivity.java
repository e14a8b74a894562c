/*
 * Shows a url in an X5WebView taken from the starting intent, together with flags for the header,
 * pull-down refresh and a show model. Setup reads the extras, binds the header views, hands the
 * web view to WebViewController and then loads the url. The activity closes from the back button,
 * from the back key when web history cannot go back, or on any CloseEvent from EventBus. With show
 * model 1, the page is asked to refresh itself through JavaScript whenever the activity restarts.
 */
package com.solrovia.commonlib.webview;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solrovia.commonlib.R;
import com.solrovia.commonlib.base.BaseActivity;
import com.solrovia.commonlib.event.CloseEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WebViewActivity extends BaseActivity implements View.OnClickListener {

    public final static String EXTRA_URL = "WEBVIEW_URL";
    public final static String EXTRA_SHOW_HEADER = "SHOW_HEADER";
    public final static String EXTRA_SHOW_MODEL = "SHOW_MODEL";
    public static final String EXTRA_PULLDOWN_REFRESH = "PULLDOWN_FRFRESH";

    private String url;
    private int showModel;
    private boolean showHeader;
    private RelativeLayout headerLayout;
    private ImageView backButton;
    private TextView titleView;
    private ImageView searchButton;
    private boolean pullDownRefresh = false;
    private X5WebView webView;
    private X5WebViewSwipeRefreshLayout refreshLayout;
    private WebViewController webViewController;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.x5webview_main_layout);
        // Order matters: initViews reads showHeader, showModel and pullDownRefresh from initData,
        // and the url loads only after the controller has installed its clients.
        initData();
        initViews();
        loadUrl();
    }

    private void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            url = intent.getStringExtra(EXTRA_URL);
            // Missing extras default to model 0, no pull-down refresh and a visible header.
            showModel = intent.getIntExtra(EXTRA_SHOW_MODEL, 0);
            pullDownRefresh = intent.getBooleanExtra(EXTRA_PULLDOWN_REFRESH, false);
            showHeader = intent.getBooleanExtra(EXTRA_SHOW_HEADER, true);
        }
        // Registered here and unregistered in onDestroy, so CloseEvents reach only live instances.
        EventBus.getDefault().register(this);
    }

    private void initViews() {
        headerLayout = (RelativeLayout) findViewById(R.id.webview_header);
        // Only hides the header when requested; the layout's own visibility applies otherwise.
        updateHeaderVisibility();
        backButton = (ImageView) findViewById(R.id.common_back);
        titleView = (TextView) findViewById(R.id.common_title);
        searchButton = (ImageView) findViewById(R.id.common_search);
        webView = (X5WebView) findViewById(R.id.webview);
        refreshLayout = (X5WebViewSwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);

        backButton.setOnClickListener(this);
        initController();
    }

    private void initController() {
        webViewController = new WebViewController(this, webView, titleView, refreshLayout, showModel);
        webViewController.setRefreshEnabled(pullDownRefresh);
    }

    private void loadUrl() {
        webView.loadUrl(url);
    }

    private void updateHeaderVisibility() {
        if (!showHeader) {
            headerLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.common_back) {
            finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (null != webViewController) {
            webViewController.release();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Going back stops at the starting url even when the history holds earlier entries;
            // from there, the back key closes the activity.
            if (webView.canGoBack() && !webView.getUrl().equals(url)) {
                webView.goBack();
            } else {
                finish();
            }
            // The back key is always consumed; other keys return false without calling the
            // superclass.
            return true;
        }
        return false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCloseEvent(CloseEvent event) {
        // Any non-null CloseEvent closes every WebViewActivity that is registered at that time.
        if (event != null) {
            finish();
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // Only show model 1 refreshes on restart, through the page's JavaScript refresh function.
        if (showModel == 1 && null != webViewController) {
            webViewController.refresh();
        }
    }
}
