/*
 * Checks the main screen's own behaviour through the helpers of MainTestBase. The tests show that
 * a start lands on the home tab with server cards, that tab views and the launch intent's
 * ENTRANCE_INDEX choose the shown fragment, that back asks before exiting, and that the first-run
 * gender choice is required and stored. Where a test starts a second screen, it first closes the
 * previous one with finishMain.
 */
package com.taldatec.readerclub.main;

import android.app.Dialog;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.solrovia.commonlib.config.AppState;
import com.taldatec.readerclub.MainActivity;
import com.taldatec.readerclub.R;
import com.taldatec.readerclub.bookstore.BookstoreFragment;
import com.taldatec.readerclub.mine.MineFragment;
import com.taldatec.readerclub.util.UrlRouter;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * The main screen: start, tabs, exit and the first-run gender choice.
 */
public class MainScreenTest extends MainTestBase {

    /** Launcher, splash, main screen; the home tab shows the server's cards. */
    @Test
    public void startShowsHomeCards() {
        final MainActivity main = startMain(null);
        final RecyclerView list = (RecyclerView) main.findViewById(R.id.recyclerview);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Any bound child means the first answer from the server has been laid out.
                return list.getChildCount() > 0;
            }
        });
        assertTrue(main.findViewById(R.id.tab_home).isSelected());
        assertSame(HomeFragment.getInstance(), shownTab(main));
        List<String> texts = visibleTexts(list);
        assertTrue(texts.toString(), texts.contains("悬疑") && texts.contains("热门推荐") && texts.contains("星河远航"));
    }

    /** The tab views switch fragments; ENTRANCE_INDEX of the launch intent picks the tab. */
    @Test
    public void tabsSwitchAndEntranceIndexPicksTab() {
        MainActivity main = startMain(null);
        // Each tab click is followed by idle so the fragment switch has run before shownTab is
        // read.
        main.findViewById(R.id.tab_bookstore).performClick();
        idle(100);
        assertSame(BookstoreFragment.getInstance(), shownTab(main));
        assertFalse(main.findViewById(R.id.tab_home).isSelected());
        main.findViewById(R.id.tab_mine).performClick();
        idle(100);
        assertSame(MineFragment.getInstance(), shownTab(main));
        finishMain(main);

        // The route the app builds for actionid 5 (bookshelf) starts the splash with the index.
        Intent route = UrlRouter.resolveIntent(app(), "http://x/api?actionid=5");
        // The intent resolved for actionid 5 must land on the shelf tab. This is the same tab that
        // ENTRANCE_INDEX 0 selects.
        main = startMain(route);
        assertTrue(main.findViewById(R.id.tab_bookstore).isSelected());
        assertSame(BookstoreFragment.getInstance(), shownTab(main));
        finishMain(main);

        // Index 2 selects the mine tab.
        main = startMain(new Intent().putExtra(MainActivity.ENTRANCE_INDEX_KEY, 2));
        assertTrue(main.findViewById(R.id.tab_mine).isSelected());
        assertSame(MineFragment.getInstance(), shownTab(main));
    }

    /** Back asks first; cancel keeps the screen, exit finishes it. */
    @Test
    public void backAsksToExitAndExitFinishes() {
        MainActivity main = startMain(null);
        // The first back press only shows the dialog. Cancel hides it, and the screen must not be
        // finishing.
        main.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.cancel).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(main.isFinishing());

        main.onBackPressed();
        // The second back press shows the same dialog object again, which is why the earlier
        // reference is checked.
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.exit).performClick();
        assertTrue(main.isFinishing());
        // Exit finishes the screen and also clears AppState.mainActive.
        assertFalse(AppState.mainActive);
    }

    /** The first start shows the gender choice; start needs a choice, which is kept. */
    @Test
    public void firstRunAsksGenderAndKeepsChoice() {
        MainActivity main = startMain(null);
        // On a fresh start the gender choice is visible over the main screen.
        assertEquals(View.VISIBLE, customizeView(main).getVisibility());

        // Start without a choice leaves the fragment added.
        main.findViewById(R.id.ll_start).performClick();
        idle(100);
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.customize_fragment).isAdded());

        main.findViewById(R.id.ll_girl).performClick();
        main.findViewById(R.id.ll_start).performClick();
        idle(400);
        assertFalse(main.getSupportFragmentManager().findFragmentById(R.id.customize_fragment).isAdded());
        // After choosing girl, the stored value is 2. The default −1 would mean nothing was saved.
        assertEquals(2, PreferenceManager.getDefaultSharedPreferences(app()).getInt("CUSTOMIZE_SEX_INFO", -1));
        finishMain(main);

        main = startMain(null);
        // On the next start the saved choice hides the view.
        assertEquals(View.GONE, customizeView(main).getVisibility());
    }

    private static View customizeView(MainActivity main) {
        // The fragment is found by its container id, and its view is the one whose visibility is
        // checked.
        Fragment fragment = main.getSupportFragmentManager().findFragmentById(R.id.customize_fragment);
        return fragment.getView();
    }
}
