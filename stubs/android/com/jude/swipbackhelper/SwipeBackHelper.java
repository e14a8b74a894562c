// Stand-in for the unserved SwipeBackHelper library (com.jude.swipbackhelper): swipe from the
// left edge to slide the page away and finish its activity. Only what BaseActivity calls.
package com.jude.swipbackhelper;

import android.app.Activity;

import java.util.ArrayList;

/**
 * Keeps one SwipeBackPage per created activity, oldest first.
 */
public class SwipeBackHelper {

    private static final ArrayList<SwipeBackPage> pages = new ArrayList<>();

    /**
     * Call from the activity's onCreate.
     */
    public static void onCreate(Activity activity) {
        pages.add(new SwipeBackPage(activity));
    }

    /**
     * Call from the activity's onPostCreate, once its content view is set.
     */
    public static void onPostCreate(Activity activity) {
        getCurrentPage(activity).attach();
    }

    public static void onDestroy(Activity activity) {
        pages.remove(getCurrentPage(activity));
    }

    /**
     * The page of the given activity.
     */
    public static SwipeBackPage getCurrentPage(Activity activity) {
        for (int i = pages.size() - 1; i >= 0; i--) {
            if (pages.get(i).activity == activity) {
                return pages.get(i);
            }
        }
        return null;
    }

    /**
     * The page created just before the given one, or null.
     */
    static SwipeBackPage getPreviousPage(SwipeBackPage page) {
        int index = pages.indexOf(page);
        return index > 0 ? pages.get(index - 1) : null;
    }
}
