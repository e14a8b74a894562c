package com.taldatec.readerclub.web;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.solrovia.commonlib.webview.BaseJsObject;
import com.solrovia.commonlib.webview.JavaScriptIFC;
import com.solrovia.commonlib.webview.WebViewActivity;
import com.solrovia.commonlib.webview.X5WebView;
import com.solrovia.commonlib.webview.X5WebViewSwipeRefreshLayout;
import com.taldatec.readerclub.AppTestBase;
import com.taldatec.readerclub.R;
import com.taldatec.readerclub.db.User;
import com.taldatec.readerclub.db.UserDbManager;
import com.taldatec.readerclub.util.UrlRouter;
import com.taldatec.util.SessionIdStore;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.IOException;
import java.net.URL;
import java.util.Scanner;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The in-app browser: routed web URLs, the page's bridge to the app, pull to refresh, back through
 * the page's history. Robolectric's WebView runs no script: a test calls the object registered
 * under the bridge's name as the served page's script does.
 */
public class WebPageTest extends AppTestBase {

    private String page(String name) {
        return server.getRootUrl() + "/page/" + name;
    }

    /** Starts the app and waits for the account the main screen syncs at start. */
    private Activity startWithUser() {
        Activity main = startApp(launchIntent());
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return UserDbManager.getInstance().getCurrentUser() != null;
            }
        });
        return main;
    }

    private static String userQuery() {
        User user = UserDbManager.getInstance().getCurrentUser();
        return "?sid=" + SessionIdStore.loadSid() + "&account=" + user.getAccount() + "&uid=" + user.getUserId();
    }

    private static X5WebView webView(Activity activity) {
        return (X5WebView) activity.findViewById(R.id.webview);
    }

    private static BaseJsObject bridge(X5WebView webView, String name) {
        return (BaseJsObject) shadowOf(webView).getJavascriptInterface(name);
    }

    private static String get(String url) throws IOException {
        Scanner scanner = new Scanner(new URL(url).openStream(), "UTF-8").useDelimiter("\\A");
        String text = scanner.next();
        scanner.close();
        return text;
    }

    /** A routed URL opens the page with sid, account and uid; its script opens a page and closes. */
    @Test
    public void routedUrlOpensPageAndItsScriptReachesTheApp() throws Exception {
        Activity main = startWithUser();
        UrlRouter.startByUrl(main, page("notice.html"));
        WebViewActivity notice = startActivity(shadowOf(main).getNextStartedActivity());
        X5WebView webView = webView(notice);
        assertFalse(SessionIdStore.loadSid().isEmpty());
        assertEquals(page("notice.html") + userQuery(), shadowOf(webView).getLastLoadedUrl());

        String script = get(page("notice.html"));
        assertTrue(script.contains("window.android.startWebViewActivity(") && script.contains("window.android.finishWebView()"));
        bridge(webView, JavaScriptIFC.ANDROID_INTERFACE).startWebViewActivity(page("protocol.html"));
        WebViewActivity protocol = startActivity(shadowOf(notice).getNextStartedActivity());
        assertEquals(page("protocol.html"), shadowOf(webView(protocol)).getLastLoadedUrl());

        // The protocol page's close button returns to the notice page, whose own close returns to main.
        assertTrue(get(page("protocol.html")).contains("window.bookstore.finishWebView()"));
        bridge(webView(protocol), JavaScriptIFC.BOOKSTORE_INTERFACE).finishWebView();
        assertTrue(protocol.isFinishing());
        assertFalse(notice.isFinishing());
        bridge(webView, JavaScriptIFC.ANDROID_INTERFACE).finishWebView();
        assertTrue(notice.isFinishing());
        assertFalse(main.isFinishing());
    }

    /** A pull reloads the routed page and the spinner stops when it has loaded; back walks the page's history. */
    @Test
    public void pullReloadsAndBackGoesBackInHistory() throws Exception {
        WebViewActivity web = startActivity(UrlRouter.resolveIntent(app(), page("notice.html")));
        X5WebView webView = webView(web);
        X5WebViewSwipeRefreshLayout refreshLayout = (X5WebViewSwipeRefreshLayout) web.findViewById(R.id.swipeRefreshLayout);
        pull(refreshLayout, X5WebView.class);
        assertEquals(1, shadowOf(webView).getReloadInvocations());
        assertTrue(refreshLayout.isRefreshing());
        shadowOf(webView).getWebChromeClient().onProgressChanged(webView, 100);
        assertFalse(refreshLayout.isRefreshing());

        // The user follows the page's link to the policy page, then presses back twice.
        String start = webView.getUrl();
        shadowOf(webView).pushEntryToHistory(start);
        shadowOf(webView).pushEntryToHistory(page("policy.html"));
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        assertTrue(web.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals(start, webView.getUrl());
        assertFalse(web.isFinishing());
        web.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(web.isFinishing());
    }

    /** A pull does nothing on a page opened without PULLDOWN_FRFRESH, nor while the page is scrolled down. */
    @Test
    public void pullIgnoredWhereNotEnabledOrBelowPageTop() throws Exception {
        WebViewActivity routed = startActivity(UrlRouter.resolveIntent(app(), page("notice.html")));
        webView(routed).scrollTo(0, 200);
        pull((ViewGroup) routed.findViewById(R.id.swipeRefreshLayout), X5WebView.class);
        assertEquals(0, shadowOf(webView(routed)).getReloadInvocations());

        bridge(webView(routed), JavaScriptIFC.ANDROID_INTERFACE).startWebViewActivity(page("policy.html"), false);
        WebViewActivity opened = startActivity(shadowOf(routed).getNextStartedActivity());
        assertEquals(View.GONE, opened.findViewById(R.id.webview_header).getVisibility());
        pull((ViewGroup) opened.findViewById(R.id.swipeRefreshLayout), X5WebView.class);
        assertEquals(0, shadowOf(webView(opened)).getReloadInvocations());
    }

    /**
     * Routes: with nobody signed in only sid is added; actionid 2 (web view) stays in the app,
     * actionid 1 (browser) goes to an outside browser through a chooser.
     */
    @Test
    public void webRoutes() {
        Intent inApp = UrlRouter.resolveIntent(app(), page("notice.html?from=card"));
        assertEquals(WebViewActivity.class.getName(), inApp.getComponent().getClassName());
        assertEquals(page("notice.html?from=card&sid="), inApp.getStringExtra(WebViewActivity.EXTRA_URL));
        assertTrue(inApp.getBooleanExtra(WebViewActivity.EXTRA_PULLDOWN_REFRESH, false));
        inApp = UrlRouter.resolveIntent(app(), page("notice.html?actionid=2"));
        assertEquals(WebViewActivity.class.getName(), inApp.getComponent().getClassName());

        String outside = page("notice.html?actionid=1");
        Intent chooser = UrlRouter.resolveIntent(app(), outside);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("选择浏览器", chooser.getStringExtra(Intent.EXTRA_TITLE));
        assertTrue((chooser.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(outside, view.getDataString());
    }

    /** WebViewFragment, in a plain host: loads its URL with sid, account and uid, refresh off, bridge on. */
    @Test
    public void webViewFragmentWorksInAPlainHost() {
        startWithUser();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        WebViewFragment fragment = new WebViewFragment();
        Bundle args = new Bundle();
        args.putString("TAB_NAME", "公告");
        args.putString("URL", page("notice.html"));
        fragment.setArguments(args);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

        X5WebView webView = (X5WebView) fragment.getView().findViewById(R.id.webview);
        assertEquals(page("notice.html") + userQuery(), shadowOf(webView).getLastLoadedUrl());
        assertFalse(fragment.getView().findViewById(R.id.swipeRefreshLayout).isEnabled());
        bridge(webView, JavaScriptIFC.ANDROID_INTERFACE).finishWebView();
        assertTrue(host.isFinishing());
    }
}
