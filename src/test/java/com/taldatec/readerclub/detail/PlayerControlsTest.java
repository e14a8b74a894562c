package com.taldatec.readerclub.detail;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrovia.commonlib.voice.SleepTimer;
import com.solrovia.commonlib.voice.VoicePlayer;
import com.taldatec.config.ApiConfig;
import com.taldatec.readerclub.R;
import com.taldatec.readerclub.util.UrlRouter;
import com.taldatec.readerclub.voice.VoiceAction;

import org.junit.Test;

import java.util.concurrent.Callable;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The player's controls besides the play screen's buttons: the catalog dialog, the
 * sleep timer, the notification and the headset key.
 */
public class PlayerControlsTest extends PlayerTestBase {

    /**
     * The catalog opens on the page of the screen's chapter, loads the next page at its end
     * and the previous one on a pull, shows locks (a tap on one asks to pay for the download), and
     * a tapped chapter plays, marked as playing.
     */
    @Test
    public void catalogPagesAndPlaysTappedChapter() {
        DetailActivity detail = openChapter("1005", 100512, false);
        final RecyclerView list = openCatalog(detail);
        View current = row(list, "第12回 夜探府衙");
        assertEquals(detail.getResources().getColor(R.color.catalog_play),
                ((TextView) current.findViewById(R.id.tv_title)).getCurrentTextColor());
        ImageView lock = (ImageView) current.findViewById(R.id.iv_state);
        assertEquals(R.drawable.icon_album_unlock, shadowOf(lock.getDrawable()).getCreatedFromResId());
        lock.performClick();
        waitUntil(started(detail, PayTipDialog.class));
        assertEquals(VoiceAction.DOWNLOAD, shadowOf(detail).getNextStartedActivity().getSerializableExtra("PAY_DIALOG_ACTION"));
        assertEquals(12, list.getAdapter().getItemCount());

        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        waitUntil(rows(list, 16));
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        idle(500);
        assertTrue(row(list, "第24回 江湖再见") != null);

        list.scrollToPosition(0);
        idle(500);
        pullDown(list);
        waitUntil(rows(list, 26));
        list.scrollToPosition(0);
        idle(500);
        assertEquals(View.GONE, row(list, "第1回 龙城起风").findViewById(R.id.iv_state).getVisibility());

        row(list, "第2回 客栈夜谈").performClick();
        waitPlaying(detail, "1005", 1);
        idle(500);
        assertEquals(View.VISIBLE, row(list, "第2回 客栈夜谈").findViewById(R.id.iv_note).getVisibility());
        assertEquals(View.GONE, row(list, "第1回 龙城起风").findViewById(R.id.iv_note).getVisibility());
    }

    /**
     * Pages that fail to load while the server is down (the next at the end, the one before on a
     * pull) are the ones asked for again once the screen has reloaded the book from it.
     */
    @Test
    public void catalogAsksForFailedPagesAgain() throws Exception {
        DetailActivity detail = openChapter("1005", 100512, false);
        final RecyclerView list = openCatalog(detail);
        server.stop();
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        idle(500);
        list.scrollToPosition(0);
        idle(500);
        pullDown(list);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !visibleTexts(list).contains(app().getString(R.string.xrv_refreshing));
            }
        });

        server = new StubServer().start();
        ApiConfig.API_URL = server.getBaseUrl();
        UrlRouter.openChapterFromShelf(detail, "1005", 100512, false, 0);
        detail.onNewIntent(shadowOf(detail).getNextStartedActivity());
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                list.scrollToPosition(list.getAdapter().getItemCount() - 1);
                return rows(list, 16).call();
            }
        });
        list.scrollToPosition(0);
        idle(500);
        pullDown(list);
        waitUntil(rows(list, 26));
    }

    /**
     * "after this chapter" stops at the chapter's end instead of going on; a countdown
     * runs and, when it is up, pauses.
     */
    @Test
    public void sleepTimerStopsAfterChapterOrCountdown() {
        DetailActivity detail = openChapter("1002", 100201, true);
        waitPlaying(detail, "1002", 0);
        final View clockButton = detail.findViewById(R.id.iv_clock);
        RecyclerView clock = openList(detail, R.id.iv_clock);
        row(clock, "播完当前章节").findViewById(R.id.ll_clock).performClick();
        idle(100);
        assertTrue(clockButton.isSelected());
        idle(49000);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !clockButton.isSelected();
            }
        });
        idle(1000);
        assertFalse(VoicePlayer.getInstance().isPlaying());
        assertEquals(100201, VoicePlayer.getInstance().getCurrentItem().getChapterId());

        detail.findViewById(R.id.btn_play).performClick();
        clock = openList(detail, R.id.iv_clock);
        row(clock, "10分钟").findViewById(R.id.ll_clock).performClick();
        idle(100);
        assertTrue(clockButton.isSelected());
        final TextView countdown = (TextView) row(clock, "10分钟").findViewById(R.id.tv_time);
        // The countdown runs on a wall-clock timer: its first tick comes a second later.
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return countdown.getText().toString().startsWith("00:09:5");
            }
        });
        assertTrue(VoicePlayer.getInstance().isPlaying());
        // The timer's last tick (ten minutes on) makes this call.
        SleepTimer.getInstance().onTimerFinished();
        idle(100);
        assertFalse(VoicePlayer.getInstance().isPlaying());
        assertFalse(clockButton.isSelected());
    }

    /** The notification's buttons pause, resume and close; a headset key toggles play. */
    @Test
    public void notificationAndHeadsetKeyControlPlayback() {
        DetailActivity detail = openChapter("1002", 100201, true);
        waitPlaying(detail, "1002", 0);
        NotificationManager notifications = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = shadowOf(notifications).getNotification(99);
        View view = shown.contentView.apply(app(), null);
        assertEquals("山居四季", ((TextView) view.findViewById(R.id.book_name)).getText().toString());
        assertEquals("春 种下第一垄菜", ((TextView) view.findViewById(R.id.voice_name)).getText().toString());

        view.findViewById(R.id.voice_play).performClick();
        idle(100);
        assertFalse(VoicePlayer.getInstance().isPlaying());
        view.findViewById(R.id.voice_play).performClick();
        idle(100);
        assertTrue(VoicePlayer.getInstance().isPlaying());
        view.findViewById(R.id.close).performClick();
        idle(100);
        assertFalse(VoicePlayer.getInstance().isPlaying());
        assertNull(shadowOf(notifications).getNotification(99));

        Intent key = new Intent(Intent.ACTION_MEDIA_BUTTON)
                .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HEADSETHOOK));
        app().sendOrderedBroadcast(key, null);
        // One press is told from two or three after a second of the wall clock.
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return VoicePlayer.getInstance().isPlaying();
            }
        });
    }

    /** Condition: the list's adapter holds this many rows (with its header and footer). */
    private static Callable<Boolean> rows(final RecyclerView list, final int count) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                idle(100);
                return list.getAdapter().getItemCount() == count;
            }
        };
    }

    /** A finger pulling the top of the list down and letting go. */
    private static void pullDown(RecyclerView list) {
        long down = SystemClock.uptimeMillis();
        for (int i = 0; i <= 6; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 6 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, 100, 20 + i * 80, 0);
            list.dispatchTouchEvent(event);
            event.recycle();
            idle(20);
        }
    }
}
