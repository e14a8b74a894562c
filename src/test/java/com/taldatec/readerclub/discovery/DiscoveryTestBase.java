package com.taldatec.readerclub.discovery;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.taldatec.config.ApiConfig;
import com.taldatec.readerclub.AppTestBase;
import com.taldatec.readerclub.R;
import com.taldatec.readerclub.util.UrlRouter;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Helpers of the discovery tests: opening screens the way the app routes them, and waiting for
 * lists.
 */
abstract class DiscoveryTestBase extends AppTestBase {

    /** The main screen, reached from the launcher, once the home cards show. */
    protected Activity startHome() {
        final Activity main = startApp(launchIntent());
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                idle(100);
                return visibleTexts(main.getWindow().getDecorView()).contains("热门推荐");
            }
        });
        return main;
    }

    /** Starts what the app routes a server URL (relative to the API address) to. */
    protected <T extends Activity> T route(String url) {
        return startActivity(UrlRouter.resolveIntent(app(), server.getBaseUrl() + url));
    }

    /** Starts the activity the given one started last. */
    protected static <T extends Activity> T next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing was started", intent);
        return startActivity(intent);
    }

    /** Taps the first shown view with this text, or its nearest clickable parent. */
    protected static void tap(View root, String text) {
        View view = find(root, text);
        assertNotNull("no view shows " + text, view);
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
        idle(50);
    }

    /** Waits until the list's adapter holds count rows (its headers and footer included). */
    protected static void waitForRows(final RecyclerView list, final int count) {
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getItemCount() == count;
            }
        });
        idle(100);
    }

    /** Waits until the view shows the text. */
    protected static void waitForText(final View view, final String text) {
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return visibleTexts(view).contains(text);
            }
        });
        idle(100);
    }

    /** Scrolls to the end page after page, as a user does, until the list holds count rows. */
    protected static void scrollThrough(final RecyclerView list, int count) {
        while (list.getAdapter().getItemCount() < count) {
            final int rows = list.getAdapter().getItemCount();
            scrollToEnd(list);
            waitUntil(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return list.getAdapter().getItemCount() > rows;
                }
            });
        }
        idle(100);
        scrollToEnd(list);
    }

    /**
     * Scrolls to the end, waits until the page asked for has come or failed, and scrolls back to
     * the top, so that the user's next scroll to the end asks again.
     */
    protected static void loadNextPage(final RecyclerView list) {
        scrollToEnd(list);
        final String loading = list.getContext().getString(R.string.xrv_loading);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !visibleTexts(list).contains(loading);
            }
        });
        list.scrollToPosition(0);
        idle(100);
    }

    /** Points the app at an API address that answers every call successfully with an empty list. */
    protected void answerEmpty() {
        server.addContext("/empty", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                byte[] body = "{\"Code\":0,\"ResponseObject\":[]}".getBytes(StandardCharsets.UTF_8);
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
                exchange.close();
            }
        });
        ApiConfig.API_URL = server.getRootUrl() + "/empty";
    }

    /** The number of books the server lists: the shared books and the discovery-only ones. */
    protected int catalogueSize() {
        return server.data().books().size() + server.data().file("discovery.json").getJSONArray("Books").size();
    }

    /** Scrolls the list to its last row, as a user reaching the end does. */
    protected static void scrollToEnd(RecyclerView list) {
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        idle(100);
    }

    /** The book names (tv_name) of the rows the list has laid out, top down. */
    protected static List<String> names(RecyclerView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.tv_name);
            if (name != null) {
                names.add(name.getText().toString());
            }
        }
        return names;
    }
}
