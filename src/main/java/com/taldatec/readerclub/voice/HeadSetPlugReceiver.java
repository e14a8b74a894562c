package com.taldatec.readerclub.voice;

import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.solrovia.commonlib.voice.VoicePlayer;

/**
 * Pauses playback when a wired headset is unplugged or a Bluetooth headset disconnects. The sticky
 * plug state delivered on registration is ignored.
 */
public class HeadSetPlugReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || isInitialStickyBroadcast()) {
            return;
        }
        boolean disconnected;
        if (Intent.ACTION_HEADSET_PLUG.equals(intent.getAction())) {
            // state 0 is unplugged, 1 plugged
            disconnected = intent.getIntExtra("state", 0) == 0;
        } else {
            disconnected = intent.getIntExtra(BluetoothProfile.EXTRA_STATE, -1)
                    == BluetoothProfile.STATE_DISCONNECTED;
        }
        if (disconnected && VoicePlayer.getInstance().isPlaying()) {
            VoicePlayer.getInstance().pause();
        }
    }
}
