/*
 * End-to-end Robolectric tests of the album page against the stub API server. Each test reaches
 * the page as a user would, from a home card or a routed action-23003 URL, through the
 * AlbumTestBase helpers. It then runs the main looper until the expected texts show, and checks
 * visible texts, list rows and the intents the page starts. Some tests change the stub's data or
 * credit a user mid-test to force a failure or a successful purchase.
 */
package com.taldatec.readerclub.album;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.TransitionDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.taldatec.readerclub.R;
import com.taldatec.readerclub.album.fragment.AlbumCatalogFragment;
import com.taldatec.readerclub.album.fragment.AlbumCommentFragment;
import com.taldatec.readerclub.detail.DetailActivity;
import com.taldatec.readerclub.detail.PayTipDialog;
import com.taldatec.readerclub.recharge.RechargeActivity;
import com.taldatec.readerclub.util.UrlRouter;
import com.taldatec.util.SessionIdStore;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AlbumPageTest extends AlbumTestBase {

    /** From the app's start: a home card opens the album; header, intro, catalog and comments show the server's data. */
    @Test
    public void homeCardOpensAlbum() {
        Activity main = startMain();
        waitUntil(shows(main, "星河远航"));
        // The card's title view is rarely clickable itself; tap climbs to the clickable card
        // around it.
        tap(find(main.getWindow().getDecorView(), "星河远航"));
        // next waits for the intent the click queued on the main screen and builds that activity,
        // since Robolectric only records started intents.
        AlbumDetailActivity album = next(main);
        waitUntil(shows(album, "星河远航"));
        // 300 ms covers the 200 ms delay after which a tab not yet created gets the book.
        idle(300);
        List<String> texts = visibleTexts(album.getWindow().getDecorView());
        // containsAll ignores order and extra texts, so only these values from the stub's album
        // data are pinned.
        assertTrue(texts.containsAll(Arrays.asList("陈远", "阿杰", "连载", "共5集", "20.3万次收听", "购买全集（15书币）",
                "加入书架", "简介", "目录", "评论", "一艘世代飞船在航行第三百年醒来的船员，要决定是否继续向前。",
                "江湖夜雨评书", "前1集免费试听，购买全集后可收听全部章节，购买后不支持退款。")));
        final ImageView cover = (ImageView) album.findViewById(R.id.iv_cover);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Glide fades from the placeholder to the loaded cover.
                return cover.getDrawable() instanceof TransitionDrawable
                        && ((TransitionDrawable) cover.getDrawable()).getDrawable(1) instanceof GlideDrawable;
            }
        });
        // The first catalog row is read right after the tab's list first has rows.
        RecyclerView catalog = openTab(album, R.string.album_tab_catalog, AlbumCatalogFragment.class);
        assertEquals("第1章 苏醒", column(catalog, R.id.tv_name).get(0));
        openTab(album, R.string.album_tab_comment, AlbumCommentFragment.class);
        assertTrue(visibleTexts(fragment(album, AlbumCommentFragment.class).getView()).contains("评论（2）"));
    }

    /** Catalog pages load as the list scrolls, locks follow the server, the order flips, a free chapter plays. */
    @Test
    public void catalogPagesLocksSortAndPlay() {
        // Book 1005 has 24 chapters in the stub, enough for three catalog pages.
        AlbumDetailActivity album = openAlbum("1005", true);
        RecyclerView list = openTab(album, R.string.album_tab_catalog, AlbumCatalogFragment.class);
        View catalog = fragment(album, AlbumCatalogFragment.class).getView();
        assertTrue(visibleTexts(catalog).contains("共24集"));
        assertEquals(Arrays.asList("第1回 龙城起风", "第2回 客栈夜谈", "第3回 三更镖车", "第4回 雪夜追踪"),
                column(list, R.id.tv_name).subList(0, 4));
        // Row views are indexed from the top, valid here because the list has not scrolled: the
        // third row is still free to try and the fourth is locked.
        assertEquals(View.VISIBLE, list.getChildAt(2).findViewById(R.id.tv_audition).getVisibility());
        assertEquals(View.GONE, list.getChildAt(2).findViewById(R.id.iv_catalog_lock).getVisibility());
        assertEquals(View.VISIBLE, list.getChildAt(3).findViewById(R.id.iv_catalog_lock).getVisibility());
        assertEquals(View.GONE, list.getChildAt(3).findViewById(R.id.tv_audition).getVisibility());

        // Tapping a free chapter opens DetailActivity with that chapter's URL and AUTO_PLAY set;
        // only the intent is checked, nothing is played.
        tap(list.getChildAt(1));
        Intent play = shadowOf(album).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), play.getComponent().getClassName());
        assertTrue(play.getStringExtra("URL").contains("chapterid=100502"));
        assertTrue(play.getBooleanExtra("AUTO_PLAY", false));

        // The server refuses the next page once: the page a later scroll loads is still page 2.
        JSONArray books = server.data().books();
        // The book object is kept so it can be put back once the failure has shown.
        JSONObject book = server.data().findBook("1005");
        books.remove(book);
        scrollToEnd(list);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // A toast is the sign that the refused page reached the screen as an error.
                return ShadowToast.getLatestToast() != null;
            }
        });
        books.add(book);
        // Scrolling back up first makes the next scrollToEnd a fresh move to the end, which asks
        // for the next page again.
        list.scrollToPosition(0);
        idle(100);
        scrollToEnd(list);
        // Pages hold 10 rows: 10 after the first load, 20 after the retried page 2, then 24 with
        // the last four.
        waitUntil(count(list, 20));
        scrollToEnd(list);
        waitUntil(count(list, 24));
        scrollToEnd(list);
        // A further scroll at the end, with a full second of looper time, must add no rows.
        idle(1000);
        assertEquals(24, items(list));

        list.scrollToPosition(0);
        // Flipping the order reloads from the first page: chapter 24 leads, the sort label changes
        // and only 10 rows are loaded.
        tap(catalog.findViewById(R.id.tv_sort));
        waitUntil(shows(album, "第24回 江湖再见"));
        assertEquals("第24回 江湖再见", column(list, R.id.tv_name).get(0));
        assertEquals(album.getString(R.string.album_sorts), ((TextView) catalog.findViewById(R.id.tv_sort)).getText().toString());
        assertEquals(10, items(list));
    }

    /** The album goes on the shelf, and the bookshelf shows it. */
    @Test
    public void addToShelf() {
        Activity main = startMain();
        tap(main.findViewById(R.id.tab_bookstore));
        waitUntil(shows(main, "雾港夜话"));
        // This title is what the final wait looks for, so its absence here proves the shelf add is
        // what brings it.
        assertNull(find(main.getWindow().getDecorView(), "星河远航"));
        AlbumDetailActivity album = openAlbum(main, "1003", true);
        tap(find(album.getWindow().getDecorView(), album.getString(R.string.album_bookshelf)));
        waitUntil(shows(album, album.getString(R.string.at_bookshelf)));
        // Once on the shelf, the shelf button takes no more taps.
        assertFalse(album.findViewById(R.id.ll_bookshelf).isClickable());
        album.finish();
        waitUntil(shows(main, "星河远航"));
    }

    /** With no balance the purchase leads to recharge, and nothing is bought. */
    @Test
    public void purchaseWithoutBalanceLeadsToRecharge() {
        Activity main = startMain();
        AlbumDetailActivity album = openAlbum(main, "1001", true);
        // A fresh stub user has no balance, so the dialog shows a 0 balance beside the price of
        // 10.
        tap(find(album.getWindow().getDecorView(), "购买全集（10书币）"));
        PayTipDialog tip = next(album);
        assertTrue(visibleTexts(tip.getWindow().getDecorView()).containsAll(Arrays.asList("雾港夜话", "10", "余额：0书币，0礼券")));
        Button ok = (Button) tip.findViewById(R.id.ok);
        assertEquals(album.getString(R.string.recharge), ok.getText().toString());
        // The confirm button reads recharge, and tapping it starts RechargeActivity and closes the
        // dialog.
        tap(ok);
        assertEquals(RechargeActivity.class.getName(), shadowOf(tip).getNextStartedActivity().getComponent().getClassName());
        assertTrue(tip.isFinishing());

        // A fresh page still offers the purchase and locks the third row, so nothing was bought.
        album = openAlbum(main, "1001", true);
        assertTrue(visibleTexts(album.getWindow().getDecorView()).contains("购买全集（10书币）"));
        RecyclerView list = openTab(album, R.string.album_tab_catalog, AlbumCatalogFragment.class);
        assertEquals(View.VISIBLE, list.getChildAt(2).findViewById(R.id.iv_catalog_lock).getVisibility());
    }

    /** With the album's load failed, the shelf and a purchase still work and their buttons follow. */
    @Test
    public void failedAlbumStillTakesShelfAndPurchase() {
        Activity main = startMain();
        // The stub maps the stored session id to its user, who gets 10 coins, the price of book
        // 1001.
        server.users().credit(server.users().sessionUser(SessionIdStore.loadSid()).getIntValue("UserId"), 10);
        // The album is routed by a URL off the API base, so its own load fails while the shelf and
        // purchase calls still go through.
        UrlRouter.startByUrl(main, server.getRootUrl() + "/none?actionid=23003&bookid=1001");
        AlbumDetailActivity album = next(main);
        waitUntil(shows(album, album.getString(R.string.loading_view_failed)));
        tap(album.findViewById(R.id.ll_bookshelf));
        waitUntil(shows(album, album.getString(R.string.at_bookshelf)));

        tap(album.findViewById(R.id.ll_purchase));
        PayTipDialog tip = next(album);
        tap(tip.findViewById(R.id.ok));
        // After a paid purchase the purchase button turns into play.
        waitUntil(shows(album, album.getString(R.string.play_album)));
    }

    /** A server error on the album itself reaches the screen as the failed state. */
    @Test
    public void unknownAlbumShowsFailedState() {
        // The stub has no book 9999, so there is no name to wait for: loaded is false.
        AlbumDetailActivity album = openAlbum("9999", false);
        waitUntil(shows(album, album.getString(R.string.loading_view_failed)));
        // The name view stays empty because no album data arrived.
        assertEquals("", ((TextView) album.findViewById(R.id.tv_name)).getText().toString());
    }
}
