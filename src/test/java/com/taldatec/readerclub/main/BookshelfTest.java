/*
 * Drives the shelf tab against the stub server. Each test first edits the server's data: it adds
 * books cloned from book 1001 and sets the Shelf list on the NewUser template. It then starts the
 * main screen on tab 0 and reads the shelf back through the grids of the BookstoreFragment's child
 * page fragments. Grids are gathered by polling, because pages attach only after the shelf request
 * answers. The tests cover paging with the trailing add cell, the default cover, the empty page
 * for an empty list and for a stopped server, and where each tap leads.
 */
package com.taldatec.readerclub.main;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.GridView;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taldatec.readerclub.MainActivity;
import com.taldatec.readerclub.R;
import com.taldatec.readerclub.album.AlbumDetailActivity;
import com.taldatec.readerclub.bookstore.BookstoreFragment;
import com.taldatec.readerclub.bookstore.model.BookItem;
import com.taldatec.readerclub.search.SearchActivity;
import com.taldatec.util.UrlBuilder;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The bookshelf tab (ENTRANCE_INDEX 0): the session user's shelf from the stub server.
 */
public class BookshelfTest extends MainTestBase {

    /**
     * Ten books give a page of nine and a page with the tenth and the add cell; the title
     * bar's search opens search, a book opens its album, the add cell switches to home.
     */
    @Test
    public void shelfInPagesOfNineWithAddCell() {
        // Ten clones get ids 3001 to 3010 and names 书1 to 书10. Each is added to the server's book
        // list as well as to the shelf, so the shelf's ids resolve to full records.
        JSONArray shelf = new JSONArray();
        for (int i = 1; i <= 10; i++) {
            JSONObject book = (JSONObject) server.data().findBook("1001").clone();
            book.put("BookId", String.valueOf(3000 + i));
            book.put("Name", "书" + i);
            server.data().books().add(book);
            shelf.add(book.getString("BookId"));
        }
        // This has to happen before startShelf, because the shelf is read from the account that
        // exists at start.
        newUser().put("Shelf", shelf);
        MainActivity main = startShelf();

        // The list is cleared and refilled on every poll because page fragments attach over time.
        // Waiting for exactly two pages matches ten books split as 9 and 1.
        final List<GridView> pages = new ArrayList<>();
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                pages.clear();
                pages.addAll(grids());
                return pages.size() == 2;
            }
        });
        // The first page is full at nine, and its first item is 书1, so shelf order is kept across
        // pages.
        assertEquals(9, pages.get(0).getAdapter().getCount());
        assertEquals("书1", ((BookItem) pages.get(0).getAdapter().getItem(0)).getName());
        GridView last = pages.get(1);
        // The last page holds 10 − 9 = 1 book plus the add cell, so its count is 2, with the add
        // cell after 书10.
        assertEquals(2, last.getAdapter().getCount());
        assertEquals("书10", ((BookItem) last.getAdapter().getItem(0)).getName());
        assertEquals(BookstoreFragment.ADD_BOOK_ID, ((BookItem) last.getAdapter().getItem(1)).getBookId());
        assertTrue(main.findViewById(R.id.tab_layout).isShown());

        // getNextStartedActivity hands out each started intent once, so the next check sees only
        // the album intent.
        BookstoreFragment.getInstance().getView().findViewById(R.id.common_search).performClick();
        assertEquals(SearchActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // A null view is enough for performItemClick. Position 0 of the last page is 书10, so the
        // album URL's bookid is "3010".
        last.performItemClick(null, 0, 0);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(AlbumDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("3010", new UrlBuilder(next.getStringExtra("URL")).getString("bookid"));

        // Position 1 is the add cell. idle lets the tab switch finish before the shown fragment
        // and the selected tab are checked.
        last.performItemClick(null, 1, 0);
        idle(100);
        assertSame(HomeFragment.getInstance(), shownTab(main));
        assertTrue(main.findViewById(R.id.tab_home).isSelected());
    }

    /** Books without a cover show the default one, also in cells that showed a cover. */
    @Test
    public void bookWithoutCoverShowsDefaultCover() {
        // Eight clones, 3001 to 3008. Those with i > 3 get an empty Cover, so grid positions 3 to
        // 7 have no cover, and the add cell sits at position 8.
        JSONArray shelf = new JSONArray();
        for (int i = 1; i <= 8; i++) {
            JSONObject book = (JSONObject) server.data().findBook("1001").clone();
            book.put("BookId", String.valueOf(3000 + i));
            if (i > 3) {
                book.put("Cover", "");
            }
            server.data().books().add(book);
            shelf.add(book.getString("BookId"));
        }
        newUser().put("Shelf", shelf);
        startShelf();
        final List<GridView> pages = new ArrayList<>();
        // The wait ends once the first cell shows a loaded picture and not the default. Only then
        // can recycled cells show a stale cover.
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                pages.clear();
                pages.addAll(grids());
                return pages.size() == 1 && pages.get(0).getChildCount() > 0 && cover(pages.get(0), 0) != R.drawable.default_book;
            }
        });
        GridView grid = pages.get(0);
        // Two scrolls by the grid's height move the first cells off screen, so their views are
        // rebound to later positions. The check then needs the add cell (position 8) in view and a
        // first visible position above 0.
        grid.scrollListBy(grid.getHeight());
        grid.scrollListBy(grid.getHeight());
        idle(100);
        assertTrue(grid.getLastVisiblePosition() == 8 && grid.getFirstVisiblePosition() > 0);
        // Only coverless positions still on screen are checked, and a position maps to a child by
        // subtracting the first visible position. For example, with first visible 2, positions 3
        // to 7 are children 1 to 5.
        for (int i = Math.max(3, grid.getFirstVisiblePosition()); i < 8; i++) {
            assertEquals("cell " + i, R.drawable.default_book, cover(grid, i - grid.getFirstVisiblePosition()));
        }
    }

    /** The resource the cover of a grid's child shows, or -1 for a loaded picture. */
    private static int cover(GridView grid, int child) {
        // getCreatedFromResId gives the drawable's source resource. The method's own comment reads
        // -1 as a loaded picture.
        ImageView cover = (ImageView) grid.getChildAt(child).findViewById(R.id.iv_book);
        return shadowOf(cover.getDrawable()).getCreatedFromResId();
    }

    /**
     * An empty shelf, and a failed request, show the empty page; its button goes home. A
     * closed main screen's shelf tab is not handed to the next one.
     */
    @Test
    public void emptyOrFailedShelfShowsEmptyPage() {
        newUser().put("Shelf", new JSONArray());
        MainActivity main = startShelf();
        waitForEmptyPage(main);
        assertTrue(grids().isEmpty());
        // The add button exists only on the empty page, which is why waitForEmptyPage polls for
        // it.
        main.findViewById(R.id.bookstore_add).performClick();
        idle(100);
        assertSame(HomeFragment.getInstance(), shownTab(main));
        // The fragment is kept from before finishMain and compared afterwards. A different
        // instance shows that getInstance is not carried over to the next screen.
        Fragment shelf = BookstoreFragment.getInstance();
        finishMain(main);
        assertNotSame(shelf, BookstoreFragment.getInstance());

        // With the server stopped the shelf request fails, and the same empty page with no grids
        // is expected.
        server.stop();
        main = startShelf();
        waitForEmptyPage(main);
        assertTrue(grids().isEmpty());
    }

    private MainActivity startShelf() {
        // ENTRANCE_INDEX_KEY 0 opens the main screen on the shelf tab.
        return startMain(new Intent().putExtra(MainActivity.ENTRANCE_INDEX_KEY, 0));
    }

    private static void waitForEmptyPage(final MainActivity main) {
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // findViewById returns null until the empty page has been inflated.
                return main.findViewById(R.id.bookstore_add) != null;
            }
        });
    }

    /** The template new accounts are made from (the app's automatic account). */
    private JSONObject newUser() {
        // The object is edited in place inside account.json's data, so later server answers carry
        // the change.
        return server.data().file("account.json").getJSONObject("NewUser");
    }

    /** The grids of the shelf's pages, in page order. */
    private static List<GridView> grids() {
        List<GridView> grids = new ArrayList<>();
        // Entries can be null, have no view yet, or lack a grid, and those are skipped. Order
        // follows the child fragment manager's list.
        for (Fragment page : BookstoreFragment.getInstance().getChildFragmentManager().getFragments()) {
            if (page != null && page.getView() != null && page.getView().findViewById(R.id.grid_view) != null) {
                grids.add((GridView) page.getView().findViewById(R.id.grid_view));
            }
        }
        return grids;
    }
}
