package com.taldatec.readerclub.web;

import com.nd.analytics.NdAnalytics;
import com.solrovia.analytics.AnalyticsHelper;
import com.solrovia.commonlib.utils.PermissionHelper;
import com.solrovia.commonlib.webview.WebViewActivity;
import com.taldatec.readerclub.AppTestBase;
import com.taldatec.readerclub.EntranceActivity;
import com.taldatec.readerclub.util.UrlRouter;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Analytics as the screens report it: the splash initializes it, every screen reports its show and
 * hide, and the local records (NdAnalytics.RECORD_FILE) hold what was recorded.
 */
public class AnalyticsTest extends AppTestBase {

    @After
    public void clearEventSwitches() {
        AnalyticsHelper.setEventSwitches(null);
    }

    /** The splash as the app starts it, with the permissions granted: it initializes analytics. */
    private static void startSplash() {
        shadowOf(app()).grantPermissions(PermissionHelper.permissions);
        Robolectric.buildActivity(EntranceActivity.class).setup();
    }

    /** A web page screen as a routed URL opens it, shown. */
    private ActivityController<WebViewActivity> openPage() {
        return Robolectric.buildActivity(WebViewActivity.class,
                UrlRouter.resolveIntent(app(), server.getRootUrl() + "/page/notice.html")).setup();
    }

    /** The records of one kind (page, session, event), in order. */
    private static List<String> records(String kind) throws IOException {
        File file = new File(app().getFilesDir(), NdAnalytics.RECORD_FILE);
        List<String> lines = new ArrayList<>();
        if (file.exists()) {
            for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
                if (line.startsWith(kind + "\t")) {
                    lines.add(line);
                }
            }
        }
        return lines;
    }

    /** A screen opened and left is recorded once, with the time it was shown and hidden. */
    @Test
    public void openingAndLeavingScreenRecordsPageEvent() throws Exception {
        startSplash();
        ActivityController<WebViewActivity> web = openPage();
        assertEquals(0, records("page").size());
        web.pause().stop().destroy();

        List<String> pages = records("page");
        assertEquals(1, pages.size());
        String[] fields = pages.get(0).split("\t");
        assertEquals(WebViewActivity.class.getName(), fields[1]);
        assertTrue(pages.get(0), Long.parseLong(fields[2]) <= Long.parseLong(fields[3]));
    }

    /** A habit event whose id is switched on is recorded at once; others wait for the session's end. */
    @Test
    public void habitEventRecordedWithItsFlag() throws Exception {
        startSplash();
        AnalyticsHelper.setEventSwitches(Collections.singletonMap("7001", "1"));
        ActivityController<WebViewActivity> web = openPage();
        AnalyticsHelper.recordHabitEvent(web.get(), 7001, "notice");
        AnalyticsHelper.recordHabitEvent(web.get(), 7002, "notice");
        List<String> events = records("event");
        assertEquals(1, events.size());
        assertTrue(events.get(0), events.get(0).contains("\t7001\t7001\tnow\t") && events.get(0).contains("devid=notice"));

        web.pause().stop().destroy();
        events = records("event");
        assertEquals(2, events.size());
        assertTrue(events.get(1), events.get(1).contains("\t7002\t7002\tdeferred\t"));
    }
}
