/*
 * Turns connectivity-change broadcasts into NetworkStateEvent posts on the default EventBus. The
 * codes are 0 for no connection, 1 for mobile, 2 for WiFi and -1 for any other connected type. The
 * receiver remembers the last code it posted and posts again only when the code changes.
 */
package com.taldatec.readerclub.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.solrovia.commonlib.event.NetworkStateEvent;

import org.greenrobot.eventbus.EventBus;

public class NetworkStateReceiver extends BroadcastReceiver {

    // 当前网络类型：-1 未知，0 无网络，1 移动网络，2 WiFi
    int networkType = -1;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || context == null) {
            return;
        }

        String action = intent.getAction();
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = connectivityManager.getActiveNetworkInfo();
            // Starting at 0 makes a null or disconnected active network count as no network.
            int newType = 0;
            if (info != null && info.isConnected()) {
                if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                    newType = 2;
                } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                    newType = 1;
                } else {
                    newType = -1;
                }
            }
            // Because the field starts at -1, a first broadcast with an other-type connection
            // posts nothing, and a WiFi broadcast after WiFi also posts nothing.
            if (newType != networkType) {
                networkType = newType;
                EventBus.getDefault().post(new NetworkStateEvent(networkType));
            }
        }
    }
}
