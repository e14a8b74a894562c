/*
 * Checks the home tab's cards from shell.json. Each test starts the main screen, then startHome
 * waits until a TopicHolder is bound; the tall screen qualifier makes that the point when all
 * cards are laid out. Cards are then picked out by ViewHolder class through holders, which looks
 * only at laid-out children. The tests cover each card's texts, the banner's turning and its stop
 * on close, taps that open the album, search or a toast, the time-free countdown and its restart
 * on pull, and the failure path from retry to cached cards. Server data is edited in place before
 * the request that should return it.
 */
package com.taldatec.readerclub.main;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solrovia.commonlib.widget.LoadingView;
import com.taldatec.config.ApiConfig;
import com.taldatec.readerclub.MainActivity;
import com.taldatec.readerclub.R;
import com.taldatec.readerclub.album.AlbumDetailActivity;
import com.taldatec.readerclub.card.holder.BannerHolder;
import com.taldatec.readerclub.card.holder.BookListHolder;
import com.taldatec.readerclub.card.holder.CategoriesHolder;
import com.taldatec.readerclub.card.holder.RecommendHolder;
import com.taldatec.readerclub.card.holder.TimeFreeHolder;
import com.taldatec.readerclub.card.holder.TopicHolder;
import com.taldatec.readerclub.card.holder.TwoPicHolder;
import com.taldatec.readerclub.search.SearchActivity;
import com.taldatec.util.UrlBuilder;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The home tab's cards from the stub server (shell.json), on a screen tall enough to lay out all
 * of them.
 */
@Config(qualifiers = "w360dp-h3000dp")
public class HomeCardsTest extends MainTestBase {

    /** Each card type shows its items. */
    @Test
    public void eachCardShowsItsData() {
        RecyclerView list = startHome(startMain(null));

        BannerHolder banner = holders(list, BannerHolder.class).get(0);
        ViewPager pager = (ViewPager) banner.itemView.findViewById(R.id.view_pager);
        // The adapter count is Integer.MAX_VALUE, so the banner can keep turning forward. Idling
        // 5100 ms, just past five seconds, should advance exactly one page.
        assertEquals(Integer.MAX_VALUE, pager.getAdapter().getCount());
        int page = pager.getCurrentItem();
        idle(5100);
        assertEquals(page + 1, pager.getCurrentItem());

        // The whole list of visible texts is compared as a string, so order and count of the tiles
        // both matter.
        assertEquals("[悬疑, 散文, 科幻, 儿童]", visibleTexts(holders(list, CategoriesHolder.class).get(0).itemView).toString());

        List<BookListHolder> rows = holders(list, BookListHolder.class);
        // Three book-list rows are expected. The first is checked text by text in order, the other
        // two only by the book name.
        assertEquals(3, rows.size());
        assertEquals("[热门推荐, 更多, 星河远航, 陈远, 阿杰, 一艘世代飞船在航行第三百年醒来的船员，要决定是否继续向前。, 科幻]",
                visibleTexts(rows.get(0).itemView).toString());
        assertEquals("雾港夜话", text(rows.get(1), R.id.tv_name));
        assertEquals("山居四季", text(rows.get(2), R.id.tv_name));

        List<String> free = visibleTexts(holders(list, TimeFreeHolder.class).get(0).itemView);
        assertTrue(free.toString(), free.containsAll(Arrays.asList("限时免费", "山居四季", "小狐狸的晚安故事", "雾港夜话")));

        // For the two-picture card only its presence is checked, as exactly one holder.
        assertEquals(1, holders(list, TwoPicHolder.class).size());

        // containsAll ignores order and extra texts, so only these names must appear. The list is
        // printed if the check fails.
        List<String> recommend = visibleTexts(holders(list, RecommendHolder.class).get(0).itemView);
        assertTrue(recommend.toString(), recommend.containsAll(Arrays.asList("精品推荐", "雾港夜话", "林青",
                "星河远航", "小狐狸的晚安故事", "山居四季")));

        assertEquals("[夜晚听什么, 适合睡前收听的几部作品。, 编辑部, 3.2万]",
                visibleTexts(holders(list, TopicHolder.class).get(0).itemView).toString());
    }

    /** The banner stops turning once its screen is closed. */
    @Test
    public void bannerStopsWithItsScreen() {
        MainActivity main = startMain(null);
        RecyclerView list = startHome(main);
        ViewPager pager = (ViewPager) holders(list, BannerHolder.class).get(0).itemView.findViewById(R.id.view_pager);
        // The screen is closed before the page is read. The same 5100 ms idle that turned the
        // banner above must leave the page unchanged.
        finishMain(main);
        int page = pager.getCurrentItem();
        idle(5100);
        assertEquals(page, pager.getCurrentItem());
    }

    /**
     * A tap on a book opens its album screen with the book's URL; the title bar's search
     * box opens search, its play button without a play record says so.
     */
    @Test
    public void tapOnBookOpensItsAlbum() {
        MainActivity main = startMain(null);
        RecyclerView list = startHome(main);
        // The second book-list row's book is 1001. The album intent carries it in the URL's bookid
        // parameter.
        holders(list, BookListHolder.class).get(1).itemView.findViewById(R.id.ll_book).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(AlbumDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1001", new UrlBuilder(next.getStringExtra("URL")).getString("bookid"));

        // The title bar is looked up inside HomeFragment's view, so its search and play controls
        // belong to the home tab.
        View titleBar = HomeFragment.getInstance().getView().findViewById(R.id.title_bar);
        titleBar.findViewById(R.id.ll_search).performClick();
        assertEquals(SearchActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // No record has been played in this test, so the play button shows the no_play_record
        // toast.
        titleBar.findViewById(R.id.iv_play_status).performClick();
        assertEquals(main.getString(R.string.no_play_record), ShadowToast.getTextOfLatestToast());
    }

    /** The time-limited card counts down from its LeftSeconds (7200), borrowing across units. */
    @Test
    public void timeFreeCountsDown() {
        RecyclerView list = startHome(startMain(null));
        final TimeFreeHolder card = holders(list, TimeFreeHolder.class).get(0);
        // 7200 seconds is 02:00:00. After one tick it reads 01:59:59, so waiting for hour "01"
        // proves a borrow from hour into minute and second. Seconds of 57 or more allow up to
        // three ticks of delay.
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "01".equals(text(card, R.id.tv_hour));
            }
        });
        assertEquals("59", text(card, R.id.tv_minute));
        assertTrue(Integer.parseInt(text(card, R.id.tv_second)) >= 57);
    }

    /** A pull brings the served cards again; the clock follows the new time-limited card. */
    @Test
    public void pullRefreshRestartsTimeFreeClock() throws Exception {
        MainActivity main = startMain(null);
        final RecyclerView list = startHome(main);
        // Cards[3] gets LeftSeconds "600" before the pull. The value is a string, as the served
        // data holds it.
        server.data().file("shell.json").getJSONArray("Cards").getJSONObject(3).put("LeftSeconds", "600");
        pull((ViewGroup) main.findViewById(R.id.swipeRefreshLayout), RecyclerView.class);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The holder is looked up on every poll because the refresh may bind a new one.
                // 600 s shows 00:10:00 at first and 00:09:59 a tick later, hence the minute "09"
                // or "10".
                TimeFreeHolder card = holders(list, TimeFreeHolder.class).get(0);
                return "00".equals(text(card, R.id.tv_hour)) && text(card, R.id.tv_minute).matches("09|10");
            }
        });
    }

    /**
     * A failed request with no cards shows the retry state, and retry loads them; the cards are
     * cached, so a later failed start shows them and a toast.
     */
    @Test
    public void failureShowsRetryAndLaterTheCachedCards() throws Exception {
        // Stopped before the first start, so there are no cached cards and the loading view must
        // reach its failed state.
        server.stop();
        MainActivity main = startMain(null);
        final LoadingView loading = (LoadingView) HomeFragment.getInstance().getView().findViewById(R.id.loading_view);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return loading.findViewById(com.solrovia.commonlib.R.id.loading_failed).isShown();
            }
        });

        // The app builds requests from ApiConfig.API_URL, so it is pointed at the new server
        // before the retry.
        server = new StubServer().start();
        ApiConfig.API_URL = server.getBaseUrl();
        // A click on the loading view retries. startHome then waits for the cards, which loads
        // them into the cache before the screen closes.
        loading.performClick();
        startHome(main);
        finishMain(main);

        // The toast log is reset so the later wait can only end on a toast from this failed start.
        server.stop();
        ShadowToast.reset();
        RecyclerView list = (RecyclerView) startMain(null).findViewById(R.id.recyclerview);
        // After a short idle the topic card must already be in the list. With the server stopped,
        // it can only come from the cache.
        idle(100);
        assertEquals(1, holders(list, TopicHolder.class).size());
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.getTextOfLatestToast() != null;
            }
        });
    }

    /** Waits until the home list has laid out its last card and returns the list. */
    private static RecyclerView startHome(MainActivity main) {
        // The topic card counts as the last card. Its holder being bound means the whole list is
        // laid out.
        final RecyclerView list = (RecyclerView) main.findViewById(R.id.recyclerview);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return holders(list, TopicHolder.class).size() > 0;
            }
        });
        return list;
    }

    private static <T> List<T> holders(RecyclerView list, Class<T> type) {
        List<T> holders = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // getChildViewHolder on each laid-out child. isInstance also accepts subclasses of the
            // requested holder type.
            RecyclerView.ViewHolder holder = list.getChildViewHolder(list.getChildAt(i));
            if (type.isInstance(holder)) {
                holders.add(type.cast(holder));
            }
        }
        return holders;
    }

    private static String text(RecyclerView.ViewHolder holder, int id) {
        TextView view = (TextView) holder.itemView.findViewById(id);
        // The assertion fails plainly when the id is not inside this holder's view, instead of a
        // cast on null.
        assertNotNull(view);
        return view.getText().toString();
    }
}
