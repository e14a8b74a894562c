package com.taldatec.readerclub.main;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.solrovia.commonlib.base.BaseMainFragment;
import com.taldatec.readerclub.AppTestBase;
import com.taldatec.readerclub.MainActivity;
import com.taldatec.readerclub.bookstore.BookstoreFragment;
import com.taldatec.readerclub.mine.MineFragment;

import org.junit.Before;

/**
 * Starts the main screen from the launcher and takes it down again at the end, so the tab
 * fragments (kept as singletons by the app) are destroyed with their screen as in the app.
 */
public abstract class MainTestBase extends AppTestBase {
    /** The main screen after the splash; launch null is the launcher's own intent. */
    protected MainActivity startMain(Intent launch) {
        if (launch == null) {
            launch = launchIntent();
        }
        return (MainActivity) startApp(launch);
    }

    /** Finishes the screen and runs it down to destroyed. */
    protected static void finishMain(MainActivity main) {
        finish(main);
    }

    /**
     * A main screen an earlier test left running still holds the tab singletons: it is taken
     * down first, as a new process would start without it.
     */
    @Before
    public void finishLeftover() {
        for (Fragment tab : new Fragment[]{HomeFragment.getInstance(), BookstoreFragment.getInstance(),
                MineFragment.getInstance()}) {
            if (tab.getActivity() instanceof MainActivity) {
                finishMain((MainActivity) tab.getActivity());
            }
        }
    }

    /** The tab fragment shown now. */
    protected static BaseMainFragment shownTab(MainActivity main) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof BaseMainFragment && fragment.isAdded() && !fragment.isHidden()) {
                return (BaseMainFragment) fragment;
            }
        }
        return null;
    }
}
