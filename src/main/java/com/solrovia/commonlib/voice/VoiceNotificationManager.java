/*
 * Builds, posts and removes the single ongoing playback notification for the voice player.
 * showPlaying and showPaused pick a ticker text and a button state, then call showNotification.
 * That method reads the current track from VoicePlayer into a custom RemoteViews layout, wires its
 * close, play/pause and body taps to PendingIntents, and posts it under one fixed id, so each call
 * replaces the previous notification. When a cover URL is given, it is loaded asynchronously into
 * the icon slot through a Glide NotificationTarget, which re-posts the same notification once the
 * image arrives.
 */
package com.solrovia.commonlib.voice;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.bumptech.glide.request.target.NotificationTarget;
import com.solrovia.commonlib.CommonLib;
import com.solrovia.commonlib.R;
import com.solrovia.commonlib.support.NotificationHelper;
import com.solrovia.commonlib.utils.ImageLoader;

public class VoiceNotificationManager {
    /**
     * State codes passed to showNotification. Only playAction is compared, so any other value,
     * pauseAction included, shows the pause drawable.
     */
    private final int playAction = 1;
    private final int pauseAction = 2;
    /**
     * Fixed id shared by notify, the NotificationTarget and cancel, so a new post replaces the old
     * one and cancelNotification removes whichever one is showing.
     */
    private final static int NOTIFICATION_ID = 99;

    private static volatile VoiceNotificationManager instance = null;

    private VoiceNotificationManager() {
    }

    /**
     * Double-checked locking; the volatile field makes the fully constructed instance visible to
     * threads that skip the synchronized block.
     */
    public static VoiceNotificationManager getInstance() {
        if (instance == null) {
            synchronized (VoiceNotificationManager.class) {
                if (instance == null) {
                    instance = new VoiceNotificationManager();
                }
            }
        }

        return instance;
    }

    public void showPlaying(String bookCover) {
        showNotification(CommonLib.appContext.getString(R.string.voice_notification_playing), playAction, bookCover);
    }

    public void showPaused(String bookCover) {
        showNotification(CommonLib.appContext.getString(R.string.voice_notification_pause), pauseAction, bookCover);
    }

    /**
     * bookCover may be null or empty, in which case the icon keeps the default_book image. With no
     * current track, the book and voice text views keep the layout's own text.
     */
    public void showNotification(String description, int state, String bookCover) {
        NotificationManager notificationManager = (NotificationManager) CommonLib.appContext
                .getSystemService(Context.NOTIFICATION_SERVICE);
        RemoteViews views = new RemoteViews(CommonLib.appContext.getPackageName(),
                R.layout.voice_notification_layout);
        VoiceTrack current = VoicePlayer.getInstance().getCurrentItem();
        if (current != null) {
            String bookName = current.getBookName();
            views.setTextViewText(R.id.book_name, bookName);
            String name = current.getName();
            views.setTextViewText(R.id.voice_name, name);
        }

        if (state == playAction) {
            views.setImageViewResource(R.id.voice_play, R.drawable.notification_play);

        } else {
            views.setImageViewResource(R.id.voice_play, R.drawable.notification_pause);
        }

        Intent it = new Intent("com.taldatec.readerclub.VOICE_NOTION_VOICE_ACTION");
        it.setClass(CommonLib.appContext, VoiceNotificationReceiver.class);
        // Both broadcast intents share the action and receiver and differ only in this extra.
        // Extras are not part of PendingIntent matching, so the distinct request codes 0 and 1
        // keep them separate instead of FLAG_UPDATE_CURRENT overwriting one with the other.
        it.putExtra("VOICE_ACTION_INTENT_TAG", VoiceNotificationReceiver.TAG_CLOSE);
        PendingIntent closePendingIntent = PendingIntent.getBroadcast(CommonLib.appContext,
                0, it, PendingIntent.FLAG_UPDATE_CURRENT);
        views.setOnClickPendingIntent(R.id.close, closePendingIntent);

        Intent it1 = new Intent("com.taldatec.readerclub.VOICE_NOTION_VOICE_ACTION");
        it1.setClass(CommonLib.appContext, VoiceNotificationReceiver.class);
        it1.putExtra("VOICE_ACTION_INTENT_TAG", VoiceNotificationReceiver.TAG_PLAY_PAUSE);
        PendingIntent playPendingIntent = PendingIntent.getBroadcast(CommonLib.appContext, 1, it1,
                PendingIntent.FLAG_UPDATE_CURRENT);

        views.setOnClickPendingIntent(R.id.voice_play, playPendingIntent);
        // Default-type tracks open the book screen from the router; if no router is set, tapping
        // the body does nothing. Any other play type, or no current track, opens the radio
        // activity by its class name.
        if(current!=null&&current.getPlayType()==PlayerController.TYPE_DEFAULT){
            String bookId = VoicePlayer.getInstance().getBookId();
            if (CommonLib.router != null) {
                Intent intent = CommonLib.router.getBookIntent(CommonLib.appContext, bookId);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra(NotificationHelper.FORM_NOTIFY, true);
                PendingIntent contentIntent = PendingIntent.getActivity(CommonLib.appContext, 2,
                        intent, PendingIntent.FLAG_UPDATE_CURRENT);
                views.setOnClickPendingIntent(R.id.notification_layout, contentIntent);
            }
        }else{
            ComponentName componentName = new ComponentName(CommonLib.appContext.getPackageName(), "com.taldatec.readerclub.ximalaya.activity.RadioActivity");
            Intent toIntent = new Intent();
            toIntent.setComponent(componentName);
            toIntent.putExtra(NotificationHelper.FORM_NOTIFY, true);
            toIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            PendingIntent contentIntent = PendingIntent.getActivity(CommonLib.appContext, 2,
                    toIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            views.setOnClickPendingIntent(R.id.notification_layout, contentIntent);
        }

        Notification notification = null;
        // Set before building so the icon shows the default cover until, and unless, the cover
        // image loads.
        views.setImageViewResource(R.id.icon, R.drawable.default_book);
        // If building throws, the stack trace is printed and notification stays null, so nothing
        // is posted.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                Notification.Builder builder = new Notification.Builder(CommonLib.appContext, "channelId");
                notification = builder.setSmallIcon(R.mipmap.ic_launcher)
                    .setTicker(description)
                    .setWhen(System.currentTimeMillis())
                    .setCustomContentView(views)
                    .setOngoing(true)
                    .build();
            }else {
                notification = new NotificationCompat.Builder(CommonLib.appContext)
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setTicker(description)
                        .setWhen(System.currentTimeMillis())
                        .setContent(views)
                        .setOngoing(true).build();
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        if (notification != null) {
            // The target draws into the same RemoteViews and re-notifies under NOTIFICATION_ID
            // when the image is ready. The notify below therefore shows the default icon first,
            // and the cover replaces it later.
            NotificationTarget target = new NotificationTarget(
                    CommonLib.appContext, views, R.id.icon, notification, NOTIFICATION_ID);
            if (!TextUtils.isEmpty(bookCover)) {
                ImageLoader.getInstance().load(CommonLib.appContext, bookCover, target);
            }
            notificationManager.notify(NOTIFICATION_ID, notification);
        }
    }

    /**
     * If something is playing, this pauses it through pausePlayer(false) before removing the
     * notification.
     */
    public void cancelNotification() {
        if (VoicePlayer.getInstance().isPlaying()) {
            VoicePlayer.getInstance().pausePlayer(false);
        }
        NotificationManager notificationManager = (NotificationManager) CommonLib.appContext
            .getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(NOTIFICATION_ID);
    }
}
