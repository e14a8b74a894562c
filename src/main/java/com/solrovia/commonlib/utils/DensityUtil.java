package com.solrovia.commonlib.utils;

import android.content.Context;
import android.content.res.Resources;

/**
 * dp to pixel conversion with the system display density, so it needs no Context.
 */
public class DensityUtil {

    /**
     * Rounded to the nearest pixel, for example 3 dp at density 2.0 gives 6.
     */
    public static int dip2px(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
