/*
 * Checks that UrlRouter turns in-app URLs and its open* helpers into intents for the right
 * screens, with the extras those screens read. Each URL is built on ApiConfig.API_URL with an
 * actionid and passed through route(), which checks the target class and that the manifest
 * declares it. The open* helpers are called from a bare Robolectric activity; started() pops the
 * intent each one started and reads bookid, chapterid and placeid back out of its "URL" extra with
 * UrlBuilder. query() is the shorter form of that read for a single key.
 */
package com.taldatec.readerclub.main;

import android.app.Activity;
import android.content.Intent;

import com.taldatec.config.ApiConfig;
import com.taldatec.readerclub.AppTestBase;
import com.taldatec.readerclub.EntranceActivity;
import com.taldatec.readerclub.album.AlbumDetailActivity;
import com.taldatec.readerclub.categories.MoreActivity;
import com.taldatec.readerclub.categories.ReaderCategoriesActivity;
import com.taldatec.readerclub.classify.twoclassify.TwoClassifyActivity;
import com.taldatec.readerclub.detail.DetailActivity;
import com.taldatec.readerclub.rank.MoreRankActivity;
import com.taldatec.readerclub.topic.TopicActivity;
import com.taldatec.readerclub.util.UrlRouter;
import com.taldatec.util.UrlBuilder;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Every non-web route of UrlRouter names a declared screen and carries what that screen reads:
 * the "URL" extra's query (bookid, placeid, chapterid, id, ranktype) and the FROM / AUTO_PLAY /
 * ENTRANCE_INDEX extras.
 */
public class UrlRouterTest extends AppTestBase {

    @Test
    public void routesCarryWhatTheirScreensRead() {
        // Every routed URL uses the configured API root, so the router sees the same host it gets
        // from the server.
        String api = ApiConfig.API_URL;
        // actionid 5 and 6 both reach EntranceActivity and differ only in ENTRANCE_INDEX, 0 and 1.
        Intent intent = route(api + "?actionid=5", EntranceActivity.class);
        assertEquals(0, intent.getIntExtra("ENTRANCE_INDEX", -1));
        intent = route(api + "?actionid=6", EntranceActivity.class);
        assertEquals(1, intent.getIntExtra("ENTRANCE_INDEX", -1));

        // actionid 23001 picks the screen from its other keys: type 16 and 15 with id=11&showtag=1
        // reach TwoClassifyActivity, type 13 reaches MoreRankActivity, and type 15 with id=hot and
        // no showtag reaches MoreActivity.
        assertEquals("11", query(route(api + "?actionid=23001&id=11&type=16", TwoClassifyActivity.class), "id"));
        assertEquals("11", query(route(api + "?actionid=23001&id=11&type=15&showtag=1", TwoClassifyActivity.class), "id"));
        assertEquals("2", query(route(api + "?actionid=23001&id=7&type=13&ranktype=2", MoreRankActivity.class), "ranktype"));
        assertEquals("hot", query(route(api + "?actionid=23001&id=hot&type=15", MoreActivity.class), "id"));
        route(api + "?actionid=23002", ReaderCategoriesActivity.class);
        assertEquals("1003", query(route(api + "?actionid=23003&bookid=1003", AlbumDetailActivity.class), "bookid"));
        assertEquals("1003", query(route(api + "?actionid=23007&bookid=1003", DetailActivity.class), "bookid"));
        assertEquals("1", query(route(api + "?actionid=23017&id=1", TopicActivity.class), "id"));

        // A plain activity set up by Robolectric stands in as the caller, so the intents each
        // helper starts can be popped from its shadow in order.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        UrlRouter.openChapterAutoPlay(from, "1001", 100102L, true, 5);
        // openChapterAutoPlay("1001", 100102L, true, 5) must yield bookid=1001, chapterid=100102
        // and placeid=5 in the URL, plus AUTO_PLAY true.
        intent = started(from, DetailActivity.class, "1001", 100102L, 5);
        assertEquals(true, intent.getBooleanExtra("AUTO_PLAY", false));
        UrlRouter.openChapterFromShelf(from, "1001", 0L, false, 3);
        // From the shelf the last argument (3) lands in both placeid and FROM; from the beginning
        // FROM is 1 with placeid 0; from search FROM is 2; from a source the last two arguments
        // split, placeid 6 and FROM 7.
        assertEquals(3, started(from, DetailActivity.class, "1001", 0L, 3).getIntExtra("FROM", 0));
        UrlRouter.openChapterFromBegin(from, "1002", 100201L);
        assertEquals(1, started(from, DetailActivity.class, "1002", 100201L, 0).getIntExtra("FROM", 0));
        UrlRouter.openChapterFromSearch(from, "1003", 100301L, 4);
        assertEquals(2, started(from, DetailActivity.class, "1003", 100301L, 4).getIntExtra("FROM", 0));
        UrlRouter.openChapterFromSource(from, "1004", 0L, 6, 7);
        assertEquals(7, started(from, DetailActivity.class, "1004", 0L, 6).getIntExtra("FROM", 0));
        UrlRouter.openAlbumAtPlace(from, "1002", 8);
        started(from, AlbumDetailActivity.class, "1002", 0L, 8);
        // buildBookIntent only builds the intent and starts nothing, so its URL is read directly
        // instead of through started().
        assertEquals("1004", query(UrlRouter.buildBookIntent(from, "1004"), "bookid"));
        UrlRouter.openMoreByType(from, "0", "2", 0);
        // This intent is popped without started(), so the queue is not checked for emptiness
        // afterwards.
        assertEquals("0", query(shadowOf(from).getNextStartedActivity(), "id"));
    }

    /** The intent resolveIntent builds for url: its screen, declared in the manifest. */
    private static Intent route(String url, Class<? extends Activity> screen) {
        Intent intent = UrlRouter.resolveIntent(app(), url);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // A null resolveActivity means the target class is not declared in the manifest, which an
        // explicit intent alone would not reveal.
        assertNotNull(app().getPackageManager().resolveActivity(intent, 0));
        return intent;
    }

    /** The last screen started from `from`, with the book, chapter and place its URL names. */
    private static Intent started(Activity from, Class<? extends Activity> screen, String bookId, long chapterId,
                                  int placeId) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // A chapterid or placeid missing from the URL reads as 0 through the defaults, so a 0L or
        // 0 expectation passes whether the key is absent or explicitly 0.
        UrlBuilder url = new UrlBuilder(intent.getStringExtra("URL"));
        assertEquals(bookId, url.getString("bookid"));
        assertEquals(chapterId, url.getLong("chapterid", 0L));
        assertEquals(placeId, url.getInt("placeid", 0));
        // An empty queue afterwards proves the helper started exactly one screen.
        assertNull(shadowOf(from).getNextStartedActivity());
        return intent;
    }

    private static String query(Intent intent, String key) {
        return new UrlBuilder(intent.getStringExtra("URL")).getString(key);
    }
}
