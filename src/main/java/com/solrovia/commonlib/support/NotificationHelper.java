/*
 * Posts notifications that open an app page when tapped. showNotification uses the platform
 * builder on Android O and later and the support-library builder before that. buildPendingIntent
 * turns a page string into a launch intent through CommonLib.router, and createNotificationChannel
 * registers the one channel whose id the O builder uses. Tapped intents carry FORM_NOTIFY set to
 * true.
 */
package com.solrovia.commonlib.support;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.solrovia.commonlib.CommonLib;
import com.solrovia.commonlib.R;

public class NotificationHelper {
    public static final String FORM_NOTIFY = "FORM_NOTIFY";
    /**
     * Serves as both the id registered by createNotificationChannel and the channel the O builder
     * posts to, so the two always match.
     */
    public static final String channelId = "channelId";

    /**
     * Requires CommonLib.init. id is both the notification id and the PendingIntent request code,
     * so reusing an id replaces the shown notification. FLAG_UPDATE_CURRENT also refreshes its
     * intent extras. On Android O and later, createNotificationChannel must have run first, or
     * the system drops the notification.
     */
    public static void showNotification(int id, String title, String content, String ticker, String page) {
        // Runs outside the try block, so a null appContext before CommonLib.init throws to the
        // caller.
        NotificationManager manager = (NotificationManager) CommonLib.appContext.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = null;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                notification = new Notification.Builder(CommonLib.appContext, channelId)
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setContentTitle(title)
                        .setContentText(content)
                        .setContentIntent(buildPendingIntent(id, page))
                        .setTicker(ticker)
                        .setWhen(System.currentTimeMillis())
                        .setOngoing(false)
                        .setAutoCancel(true)
                        .build();
            } else {
                notification = new NotificationCompat.Builder(CommonLib.appContext)
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setContentTitle(title)
                        .setContentText(content)
                        .setContentIntent(buildPendingIntent(id, page))
                        .setTicker(ticker)
                        .setWhen(System.currentTimeMillis())
                        .setOngoing(false)
                        .setAutoCancel(true)
                        .build();
            }
        } catch (Exception e) {
            // Any builder failure leaves the notification null, and then nothing is posted.
            notification = null;
            e.printStackTrace();
        }
        if (notification != null) {
            manager.notify(id, notification);
        }
    }

    private static PendingIntent buildPendingIntent(int requestCode, String page) {
        PendingIntent pendingIntent = null;
        // Without a router the PendingIntent stays null, and the notification is built with no
        // content intent.
        if (CommonLib.router != null) {
            Intent intent = CommonLib.router.buildIntent(CommonLib.appContext, page);
            // The extra lets the opened screen detect a notification launch. NEW_TASK is needed
            // because the application context is not an activity.
            intent.putExtra(FORM_NOTIFY, true);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            pendingIntent = PendingIntent.getActivity(CommonLib.appContext, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        return pendingIntent;
    }

    /**
     * Does nothing below Android O. The user-visible channel name comes from voice_app_name, and
     * registering an id that already exists updates that channel rather than adding a second one.
     */
    public static void createNotificationChannel(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = context.getString(R.string.voice_app_name);
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel mChannel = new NotificationChannel(channelId, name, importance);
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            //noinspection ConstantConditions
            notificationManager.createNotificationChannel(mChannel);
        }
    }
}
