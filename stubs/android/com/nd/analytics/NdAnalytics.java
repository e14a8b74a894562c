// Stand-in for the unserved Nd (91) analytics SDK: records shown pages, use sessions and events on
// the device and sends nothing. Each record is one tab-separated line in
// <files dir>/91Analytics_Records.txt: "page  activity  shown  hidden", "session  start  stop  uid"
// and "event  time  id  label  now|deferred  data  extraData".
// The stored config (NdPreferenceFile) switches the recording of pages and sessions, and of events.
package com.nd.analytics;

import android.content.Context;

import com.nd.analytics.internal.Constant;
import com.nd.analytics.internal.NdPreferenceFile;
import com.nd.analytics.internal.entity.Session;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NdAnalytics {
    public static final String RECORD_FILE = "91Analytics_Records.txt";
    /**
     * A session started within this time of the last stop continues that session, so moving
     * between screens stays one session.
     */
    private static final long SESSION_CONTINUE_MILLIS = 30 * 1000L;

    private static NdAnalyticsSettings settings;
    /**
     * The pages (activities) shown now, each with the time it was shown and its starts not yet
     * matched by a stop, so a screen that reports its start twice and its stop twice counts once.
     * The session runs while a page is shown.
     */
    private static final Map<Context, long[]> shownPages = new HashMap<Context, long[]>();
    private static long sessionStart = 0;
    /**
     * Events sent with now == false, written when the session stops.
     */
    private static final List<String> deferredEvents = new ArrayList<String>();

    /**
     * Until this runs, sessions and events are not recorded.
     */
    public static synchronized void initialize(Context context, NdAnalyticsSettings settings) {
        Constant.appContext = context.getApplicationContext();
        NdAnalytics.settings = settings;
        NdPreferenceFile.verifyConfig();
        // The process starts with no page shown.
        shownPages.clear();
        deferredEvents.clear();
    }

    /**
     * A page's first start shows it. The first page shown after a stop begins a session, or
     * continues the stopped one when it stopped less than 30 s ago. A stopped session that is not
     * continued is recorded then.
     */
    public static synchronized void onStartSession(Context context) {
        if (settings == null) {
            return;
        }
        long now = System.currentTimeMillis();
        long[] page = shownPages.get(context);
        if (page != null) {
            page[1]++;
            return;
        }
        boolean sessionRuns = !shownPages.isEmpty();
        shownPages.put(context, new long[]{now, 1});
        if (sessionRuns) {
            return;
        }
        Session pending = NdPreferenceFile.getTmpSession();
        if (pending != null && now - pending.stop < SESSION_CONTINUE_MILLIS) {
            sessionStart = pending.start;
        } else {
            if (pending != null) {
                if (NdPreferenceFile.switchSession()) {
                    writeRecord("session\t" + pending.start + "\t" + pending.stop + "\t" + pending.uid);
                }
                NdPreferenceFile.deleteTmpSession(pending.start, pending.stop);
            }
            sessionStart = now;
        }
    }

    /**
     * The stop matching a page's first start hides it and records the page. Hiding the last page
     * ends the session: it is kept as pending (it may still be continued) and the deferred events
     * are written.
     */
    public static synchronized void onStopSession(Context context) {
        long[] page = shownPages.get(context);
        if (settings == null || page == null || --page[1] > 0) {
            return;
        }
        long now = System.currentTimeMillis();
        shownPages.remove(context);
        if (NdPreferenceFile.switchSession()) {
            writeRecord("page\t" + context.getClass().getName() + "\t" + page[0] + "\t" + now);
        }
        if (!shownPages.isEmpty()) {
            return;
        }
        NdPreferenceFile.recordTmpSession(sessionStart, now, null);
        for (String event : deferredEvents) {
            writeRecord(event);
        }
        deferredEvents.clear();
    }

    public static void onEvent(Context context, boolean now, int eventId) {
        onEvent(context, now, eventId, null, null, null);
    }

    public static void onEvent(Context context, boolean now, int eventId, String label) {
        onEvent(context, now, eventId, label, null, null);
    }

    /**
     * now == true writes the event at once; otherwise it is written when the session stops.
     */
    public static synchronized void onEvent(Context context, boolean now, int eventId, String label,
                                            Map<String, String> data, String extraData) {
        if (settings == null || !NdPreferenceFile.switchEvent()) {
            return;
        }
        String event = "event\t" + System.currentTimeMillis() + "\t" + eventId + "\t" + label + "\t"
                + (now ? "now" : "deferred") + "\t" + data + "\t" + extraData;
        if (now) {
            writeRecord(event);
        } else {
            deferredEvents.add(event);
        }
    }

    private static void writeRecord(String record) {
        File file = new File(Constant.appContext.getFilesDir(), RECORD_FILE);
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file, true);
            out.write((record + "\n").getBytes("UTF-8"));
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
