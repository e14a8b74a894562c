package com.taldatec.readerclub.detail;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.solrovia.commonlib.voice.VoicePlayer;
import com.taldatec.readerclub.R;
import com.taldatec.readerclub.util.UrlRouter;
import com.taldatec.util.SessionIdStore;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The play screen: a book's title, cover and chapter; play, pause, seek, previous and
 * next; the listening position; subscribing; and what the screen does when the server refuses.
 */
public class PlayScreenTest extends PlayerTestBase {

    /** The screen shows the book's title, cover and first chapter, and plays nothing yet. */
    @Test
    public void showsBookTitleCoverAndChapter() {
        final DetailActivity detail = openBook("1003", false);
        assertEquals("星河远航", text(detail, R.id.common_title));
        assertEquals("第1章 苏醒", text(detail, R.id.tv_name));
        assertEquals("01:30", text(detail, R.id.tv_time));
        final ImageView cover = (ImageView) detail.findViewById(R.id.iv_book);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(cover.getDrawable()).getCreatedFromResId() != R.drawable.default_book;
            }
        });
        assertNull(VoicePlayer.getInstance().getCurrentItem());
    }

    /**
     * A free chapter plays; the play button pauses and resumes it; the seek bar moves it;
     * next and previous step through the book; at its end the next chapter starts.
     */
    @Test
    public void playsPausesSeeksAndSteps() {
        DetailActivity detail = openChapter("1002", 100201, true);
        waitPlaying(detail, "1002", 0);
        idle(4000);
        assertElapsed(5, detail);

        detail.findViewById(R.id.btn_play).performClick();
        idle(5000);
        assertFalse(VoicePlayer.getInstance().isPlaying());
        assertElapsed(5, detail);
        detail.findViewById(R.id.btn_play).performClick();
        idle(3000);
        assertTrue(VoicePlayer.getInstance().isPlaying());
        assertElapsed(8, detail);

        SeekBar seekBar = (SeekBar) detail.findViewById(R.id.seekBar);
        SeekBar.OnSeekBarChangeListener seeking = shadowOf(seekBar).getOnSeekBarChangeListener();
        seeking.onStartTrackingTouch(seekBar);
        seekBar.setProgress(40);
        seeking.onStopTrackingTouch(seekBar);
        idle(1000);
        assertElapsed(41, detail);

        detail.findViewById(R.id.btn_next).performClick();
        waitPlaying(detail, "1002", 1);
        detail.findViewById(R.id.btn_pre).performClick();
        waitPlaying(detail, "1002", 0);

        idle(50000);
        waitPlaying(detail, "1002", 1);
    }

    /**
     * The position heard is kept, and the chapter opened again goes on from there; a
     * chapter heard to its end starts over.
     */
    @Test
    public void resumesChapterWhereItWasLeft() {
        DetailActivity detail = openChapter("1002", 100201, true);
        waitPlaying(detail, "1002", 0);
        idle(24000);
        detail.findViewById(R.id.btn_next).performClick();
        waitPlaying(detail, "1002", 1);
        assertElapsed(1, detail);

        detail.findViewById(R.id.btn_pre).performClick();
        waitPlaying(detail, "1002", 0);
        int resumed = elapsed(detail);
        assertTrue("resumed at " + resumed, resumed >= 20 && resumed <= 26);

        idle(30000);
        waitPlaying(detail, "1002", 1);
        detail.findViewById(R.id.btn_pre).performClick();
        waitPlaying(detail, "1002", 0);
        assertElapsed(1, detail);
    }

    /** The collection button puts the book on the user's shelf and takes it off again. */
    @Test
    public void subscribesAndUnsubscribes() {
        DetailActivity detail = openBook("1003", false);
        ImageView collect = (ImageView) detail.findViewById(R.id.iv_collection);
        assertEquals(R.drawable.icon_nocollection, shadowOf(collect.getDrawable()).getCreatedFromResId());

        collect.performClick();
        waitUntil(toast("已加入书架"));
        assertEquals(R.drawable.icon_collection, shadowOf(collect.getDrawable()).getCreatedFromResId());
        assertTrue(shelf().contains("1003"));

        collect.performClick();
        waitUntil(toast("已移出书架"));
        assertEquals(R.drawable.icon_nocollection, shadowOf(collect.getDrawable()).getCreatedFromResId());
        assertFalse(shelf().contains("1003"));
    }

    /**
     * The server refuses a step past either end of the book with its message; the chapter plays
     * on, and after the last one ends nothing more plays.
     */
    @Test
    public void stepsPastTheBookEndsAreRefused() {
        DetailActivity detail = openChapter("1002", 100201, true);
        waitPlaying(detail, "1002", 0);
        detail.findViewById(R.id.btn_pre).performClick();
        waitUntil(toast("已经是第一集了"));
        assertTrue(VoicePlayer.getInstance().isPlaying());

        detail.findViewById(R.id.btn_next).performClick();
        waitPlaying(detail, "1002", 1);
        detail.findViewById(R.id.btn_next).performClick();
        waitPlaying(detail, "1002", 2);
        detail.findViewById(R.id.btn_next).performClick();
        waitUntil(toast("已经是最后一集了"));
        waitPlaying(detail, "1002", 2);

        final int toasts = ShadowToast.shownToastCount();
        idle(46000);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.shownToastCount() > toasts;
            }
        });
        assertEquals("已经是最后一集了", ShadowToast.getTextOfLatestToast());
        assertFalse(VoicePlayer.getInstance().isPlaying());
        assertEquals(100203, VoicePlayer.getInstance().getCurrentItem().getChapterId());
    }

    /**
     * The recommend strip shows the books the server recommends for the book, and a tap opens
     * one; a new book on the same screen loads its own, and one with none hides the strip.
     */
    @Test
    public void recommendStripFollowsTheBook() {
        DetailActivity detail = openBook("1004", false);
        final View strip = detail.findViewById(R.id.ll_recommend);
        final RecyclerView list = (RecyclerView) detail.findViewById(R.id.recommend_recyclerview);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return strip.getVisibility() == View.VISIBLE && list.getChildCount() == 2;
            }
        });
        list.getChildAt(0).findViewById(R.id.iv_book).performClick();
        assertTrue(shadowOf(detail).getNextStartedActivity().getStringExtra("URL").contains("bookid=2003"));

        UrlRouter.openBookAtPlace(detail, "1005", 0);
        detail.onNewIntent(shadowOf(detail).getNextStartedActivity());
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return strip.getVisibility() == View.GONE;
            }
        });
    }

    /** A book the server refuses leaves the screen on its failed state, which offers a retry. */
    @Test
    public void refusedBookShowsRetry() {
        UrlRouter.openBookWithAutoPlay(main(), "9999", true, 0);
        final DetailActivity detail = (DetailActivity) next(main());
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return detail.findViewById(R.id.loading_failed).isShown();
            }
        });
        assertTrue(detail.findViewById(R.id.loading_view).performClick());
        idle(100);
        assertNull(VoicePlayer.getInstance().getCurrentItem());
    }

    /** The session user's shelf on the server. */
    private List<Object> shelf() {
        return server.users().sessionUser(SessionIdStore.loadSid()).getJSONArray("Shelf");
    }

    private static Callable<Boolean> toast(final String text) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        };
    }
}
