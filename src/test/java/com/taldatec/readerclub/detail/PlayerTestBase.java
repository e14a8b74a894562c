package com.taldatec.readerclub.detail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.solrovia.commonlib.utils.TimeFormatter;
import com.solrovia.commonlib.voice.SleepTimer;
import com.solrovia.commonlib.voice.VoicePlayer;
import com.solrovia.commonlib.voice.VoiceTrack;
import com.taldatec.readerclub.AppTestBase;
import com.taldatec.readerclub.R;
import com.taldatec.readerclub.util.UrlRouter;
import com.taldatec.readerclub.voice.VoiceHelper;

import org.junit.After;
import org.junit.Before;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app to its main screen and opens the play screen through the intents the app builds
 * (the album's chapter links, the main screen's player cover), on Wi-Fi unless a test switches to
 * mobile data. The player and its sleep timer are process-wide, so each test stops them again.
 */
public abstract class PlayerTestBase extends AppTestBase {
    private Activity main;

    @Before
    public void useWifi() {
        setNetwork(ConnectivityManager.TYPE_WIFI);
    }

    @After
    public void closePlayer() {
        if (VoicePlayer.getInstance().isPlaying()) {
            VoicePlayer.getInstance().pause();
        }
        VoiceHelper.release();
        SleepTimer.getInstance().reset();
    }

    protected static void setNetwork(int type) {
        ConnectivityManager manager = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** The main screen, the app started on first use. */
    protected Activity main() {
        if (main == null) {
            main = startApp(launchIntent());
        }
        return main;
    }

    /** The play screen on a chapter, as the album's catalog and audition open it. */
    protected DetailActivity openChapter(String bookId, long chapterId, boolean autoPlay) {
        UrlRouter.openChapterFromShelf(main(), bookId, chapterId, autoPlay, 0);
        return loaded((DetailActivity) next(main()), bookId);
    }

    /** The play screen on a book, as the main screen's player cover opens the last book heard. */
    protected DetailActivity openBook(String bookId, boolean autoPlay) {
        UrlRouter.openBookWithAutoPlay(main(), bookId, autoPlay, 0);
        return loaded((DetailActivity) next(main()), bookId);
    }

    private DetailActivity loaded(DetailActivity detail, String bookId) {
        final TextView bookName = (TextView) detail.findViewById(R.id.tv_book_name);
        final String name = server.data().findBook(bookId).getString("Name");
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return name.equals(bookName.getText().toString());
            }
        });
        return detail;
    }

    /** The activity the given one started last, created and resumed. */
    protected static Activity next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started", intent);
        return startActivity(intent);
    }

    /** Condition: the activity has started one of this type (the intent stays for next()). */
    protected static Callable<Boolean> started(final Activity from, final Class<? extends Activity> type) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Intent next = shadowOf(from).peekNextStartedActivity();
                return next != null && next.getComponent() != null
                        && type.getName().equals(next.getComponent().getClassName());
            }
        };
    }

    /**
     * Waits until the player plays chapter index of the book and the play screen names it, then
     * lets a second pass: the screen then shows the chapter's length, read from its audio.
     */
    protected void waitPlaying(final Activity detail, String bookId, int index) {
        final JSONObject chapter = chapter(bookId, index);
        try {
            waitUntil(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    VoiceTrack track = VoicePlayer.getInstance().getCurrentItem();
                    return track != null && track.getChapterId() == chapter.getLongValue("ChapterId")
                            && VoicePlayer.getInstance().isPlaying()
                            && chapter.getString("Name").equals(text(detail, R.id.tv_name));
                }
            });
        } catch (AssertionError e) {
            VoiceTrack track = VoicePlayer.getInstance().getCurrentItem();
            throw new AssertionError("not playing " + chapter + ": player on " + (track == null ? null : track.getChapterId())
                    + (VoicePlayer.getInstance().isPlaying() ? " playing" : " stopped") + ", screen on " + text(detail, R.id.tv_name));
        }
        idle(1000);
        assertEquals(TimeFormatter.formatDuration(chapter.getIntValue("Length")), text(detail, R.id.tv_time));
    }

    /** Opens the catalog (or with R.id.iv_clock, the sleep timer) and returns its list once it has rows. */
    protected static RecyclerView openList(Activity detail, int button) {
        detail.findViewById(button).performClick();
        final RecyclerView list = (RecyclerView) ShadowDialog.getLatestDialog().findViewById(R.id.recycler_view);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                idle(100);
                return list.getChildCount() > 2;
            }
        });
        return list;
    }

    protected static RecyclerView openCatalog(Activity detail) {
        return openList(detail, R.id.iv_catalog);
    }

    /** The list's row whose title (R.id.tv_title) is title, or null when none shows. */
    protected static View row(RecyclerView list, String title) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView titleView = (TextView) list.getChildAt(i).findViewById(R.id.tv_title);
            if (titleView != null && title.equals(titleView.getText().toString())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** The play screen shows about seconds elapsed (it updates twice a second). */
    protected static void assertElapsed(int seconds, Activity detail) {
        int shown = elapsed(detail);
        assertTrue("elapsed " + shown + " s, not " + seconds, Math.abs(shown - seconds) <= 1);
    }

    /** The elapsed time the play screen shows, in seconds. */
    protected static int elapsed(Activity detail) {
        String[] parts = text(detail, R.id.tv_pay_time).split(":");
        return Integer.parseInt(parts[0]) * 60 + Integer.parseInt(parts[1]);
    }

    /** Chapter index of a book in the server's data (ChapterId, Name, Length). */
    protected JSONObject chapter(String bookId, int index) {
        return server.data().findBook(bookId).getJSONArray("Chapters").getJSONObject(index);
    }
}
