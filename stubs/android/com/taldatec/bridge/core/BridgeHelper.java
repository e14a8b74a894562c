// Stand-in for the unserved vendor bridge SDK (com.taldatec.bridge): its entry points for start-up,
// the splash/ad screen and the account sync. The vendor's services behind them are not rebuilt,
// so each call is accepted and does nothing; the splash shows nothing and the app goes on with
// its own start.
package com.taldatec.bridge.core;

import android.app.Activity;
import android.content.Context;

public class BridgeHelper {

    public static void init(Context context) {
    }

    /**
     * The splash/ad service: shows nothing, so the caller's own delayed start carries on.
     */
    public static void showSplash(Activity activity) {
    }

    /**
     * Tells the vendor services which account is logged in.
     */
    public static void login(Activity activity, String account, int userId) {
    }
}
