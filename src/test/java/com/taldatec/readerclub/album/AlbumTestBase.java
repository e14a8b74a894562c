package com.taldatec.readerclub.album;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.taldatec.readerclub.AppTestBase;
import com.taldatec.readerclub.R;
import com.taldatec.readerclub.util.UrlRouter;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Opens album pages the way the app routes them, and taps and reads views as a user does.
 */
public abstract class AlbumTestBase extends AppTestBase {

    /** Starts the app as the launcher does: the main screen, with the splash's permission request answered. */
    protected static Activity startMain() {
        Activity main = startApp(launchIntent());
        while (shadowOf(main).getNextStartedActivity() != null) {
            // the splash's permission request, answered by startApp
        }
        return main;
    }

    /** Starts the app, then the album page of a book as in openAlbum(Activity, String, boolean). */
    protected AlbumDetailActivity openAlbum(String bookId, boolean loaded) {
        return openAlbum(startMain(), bookId, loaded);
    }

    /**
     * The album page of a book, started from a screen by the URL the app routes (action 23003);
     * with loaded, once the page shows the book's name and has handed the book to its tabs (a
     * tab not created yet gets it 200 ms later).
     */
    protected AlbumDetailActivity openAlbum(Activity from, String bookId, boolean loaded) {
        UrlRouter.startByUrl(from, server.getBaseUrl() + "?actionid=23003&bookid=" + bookId);
        AlbumDetailActivity album = next(from);
        if (loaded) {
            waitUntil(shows(album, server.data().findBook(bookId).getString("Name")));
            idle(300);
        }
        return album;
    }

    /** Taps a tab of the album page by its title, and returns the tab's list once it has rows. */
    protected static RecyclerView openTab(AlbumDetailActivity album, int title, Class<? extends Fragment> type) {
        tap(find(album.getWindow().getDecorView(), album.getString(title)));
        idle(500);
        final RecyclerView list = (RecyclerView) fragment(album, type).getView().findViewById(R.id.recycler_view);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return items(list) > 0;
            }
        });
        return list;
    }

    protected static <F extends Fragment> F fragment(FragmentActivity activity, Class<F> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** Condition: the view tree of the activity shows text. */
    protected static Callable<Boolean> shows(final Activity activity, final String text) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return find(activity.getWindow().getDecorView(), text) != null;
            }
        };
    }

    /** A finger's tap: the nearest clickable view at or above view takes it. */
    protected static void tap(View view) {
        assertNotNull("nothing to tap", view);
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
        idle(100);
    }

    /** The rows of a list's own adapter: the list's adapter less the load-more footer. */
    protected static int items(RecyclerView list) {
        return list.getAdapter().getItemCount() - 1;
    }

    /** Condition: a list's own adapter has count rows. */
    protected static Callable<Boolean> count(final RecyclerView list, final int count) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return items(list) == count;
            }
        };
    }

    /** Scrolls a list to its end, as a user looking for more does. */
    protected static void scrollToEnd(RecyclerView list) {
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        idle(500);
    }

    /** The texts the shown rows of a list hold in the view with this id, row by row. */
    protected static List<String> column(RecyclerView list, int id) {
        idle(100);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View view = list.getChildAt(i).findViewById(id);
            if (view != null) {
                texts.add(((TextView) view).getText().toString());
            }
        }
        return texts;
    }

    /** The activity the given one starts next (waiting for a reply that starts it), started. */
    protected static <T extends Activity> T next(final Activity from) {
        final Intent[] intent = new Intent[1];
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                intent[0] = shadowOf(from).getNextStartedActivity();
                return intent[0] != null;
            }
        });
        return startActivity(intent[0]);
    }
}
