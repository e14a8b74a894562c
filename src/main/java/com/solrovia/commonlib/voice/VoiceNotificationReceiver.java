/*
 * Handles taps on the voice playback notification. Broadcasts with the expected action carry an
 * int tag: TAG_CLOSE cancels the notification, and TAG_PLAY_PAUSE toggles VoicePlayer between
 * pause and resume.
 */
package com.solrovia.commonlib.voice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class VoiceNotificationReceiver extends BroadcastReceiver {

    public static final String ACTION_VOICE_NOTIFICATION = "com.taldatec.readerclub.VOICE_NOTION_VOICE_ACTION";

    public static final String EXTRA_TAG = "VOICE_ACTION_INTENT_TAG";
    public static final int TAG_CLOSE = 1;
    public static final int TAG_PLAY_PAUSE = 2;

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            if (intent == null || !ACTION_VOICE_NOTIFICATION.equals(intent.getAction())) {
                return;
            }
            // A missing tag reads as -1, matches no case, and the broadcast is ignored.
            int tag = intent.getIntExtra(EXTRA_TAG, -1);
            switch (tag) {
                case TAG_CLOSE:
                    VoiceNotificationManager.getInstance().cancelNotification();
                    break;
                case TAG_PLAY_PAUSE:
                    if (VoicePlayer.getInstance().isPlaying()) {
                        VoicePlayer.getInstance().pause();
                    }else {
                        VoicePlayer.getInstance().resume();
                    }
                    break;

            }
        } catch (Throwable e) {
            // Any failure is printed here rather than thrown out of onReceive.
            e.printStackTrace();
        }
    }
}
