/*
 * Routes hardware media-button and headset events to a single callback. One process-wide instance,
 * built lazily by getInstance, holds the callback that register stores. MediaButtonReceiver copies
 * that callback through getListener when it is constructed, so register must store it before
 * creating the receiver. register claims media-button events from the AudioManager, attaches a
 * RemoteControlClient and registers both receivers on the application context. unregister removes
 * them, and destroy also discards the instance so the next getInstance builds a fresh one.
 */
package com.taldatec.readerclub.voice;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.RemoteControlClient;

import com.taldatec.readerclub.ReaderClubApp;

public class MediaButtonManager {

	private MediaButtonCallback callback;
	private MediaButtonReceiver mediaButtonReceiver;
	private HeadSetPlugReceiver headSetPlugReceiver;
	/**
	 * Volatile so that the double-checked locking in getInstance hands other threads a fully
	 * constructed object.
	 */
	private static volatile MediaButtonManager instance = null;

	private MediaButtonManager() {
		callback = null;
	}

	/**
	 * The unlocked first check keeps later calls cheap. The second check inside the lock stops two
	 * threads that both saw null from each creating an instance.
	 */
	public static MediaButtonManager getInstance() {
		if (instance == null) {
			synchronized (MediaButtonManager.class) {
				if (instance == null) {
					instance = new MediaButtonManager();
				}
			}
		}

		return instance;
	}

	public void register(MediaButtonCallback callback) {
		// The receivers of an earlier call are dropped first.
		unregister();
		// Must run before the receiver is built, because the MediaButtonReceiver constructor
		// copies getListener(). Assigned later, the receiver would keep the null left by
		// unregister.
		this.callback = callback;

		mediaButtonReceiver=new MediaButtonReceiver();
		AudioManager audioManager = (AudioManager) ReaderClubApp.appContext.getSystemService(Context.AUDIO_SERVICE);
		// unregister rebuilds the same component name to undo this registration.
		ComponentName mComponentName=new ComponentName(ReaderClubApp.appContext.getPackageName(), MediaButtonReceiver.class.getName());
	    audioManager.registerMediaButtonEventReceiver(mComponentName);
		
	    //注册一个RemoteControlClient，用来接收远程控制事件的返回
	    Intent buttonIntent=new Intent(Intent.ACTION_MEDIA_BUTTON);
	    buttonIntent.setComponent(mComponentName);
	    // Flags 0 returns the matching PendingIntent, creating it when there is none yet.
	    RemoteControlClient remoteControlClient= new RemoteControlClient(PendingIntent.getBroadcast(ReaderClubApp.appContext, 0, buttonIntent, 0));
	    // The RemoteControlClient's PendingIntent is aimed at the same component, so remote
	    // transport commands arrive as ACTION_MEDIA_BUTTON broadcasts to MediaButtonReceiver.
	    audioManager.registerRemoteControlClient(remoteControlClient);
	    remoteControlClient.setTransportControlFlags(RemoteControlClient.FLAG_KEY_MEDIA_PREVIOUS|
	    		                                     RemoteControlClient.FLAG_KEY_MEDIA_PLAY|
	    		                                     RemoteControlClient.FLAG_KEY_MEDIA_PLAY_PAUSE|
	    		                                     RemoteControlClient.FLAG_KEY_MEDIA_PAUSE|
	    		                                     RemoteControlClient.FLAG_KEY_MEDIA_NEXT|
	    		                                     RemoteControlClient.FLAG_KEY_MEDIA_RATING);
		
		IntentFilter buttonFilter = new IntentFilter(Intent.ACTION_MEDIA_BUTTON);
		// Highest priority, so this receiver gets the ordered media-button broadcast first; its
		// onReceive then aborts the broadcast.
		buttonFilter.setPriority(Integer.MAX_VALUE);
		ReaderClubApp.appContext.registerReceiver(mediaButtonReceiver,buttonFilter);
		
		headSetPlugReceiver = new HeadSetPlugReceiver();
        IntentFilter filter = new IntentFilter(Intent.ACTION_HEADSET_PLUG);
        ReaderClubApp.appContext.registerReceiver(headSetPlugReceiver, filter);
        // One receiver instance serves both the wired-plug filter and the Bluetooth headset
        // filter, so a single unregisterReceiver call removes both.
        filter = new IntentFilter(
                "android.bluetooth.headset.profile.action.CONNECTION_STATE_CHANGED");
        ReaderClubApp.appContext.registerReceiver(headSetPlugReceiver, filter);
	}

	/**
	 * Clears the stored callback and unregisters the receivers, which keep the listener they read
	 * at construction.
	 */
	public void unregister() {
		callback = null;
		AudioManager audioManager = (AudioManager) ReaderClubApp.appContext.getSystemService(Context.AUDIO_SERVICE);
		ComponentName mComponentName=new ComponentName(ReaderClubApp.appContext.getPackageName(), MediaButtonReceiver.class.getName());
	    audioManager.unregisterMediaButtonEventReceiver(mComponentName);
		// The guard keeps unregisterReceiver from running on receivers that were never registered,
		// as on the first register call, where it would throw. register always sets both fields
		// together, so one null check covers both.
		if (mediaButtonReceiver != null) {
			ReaderClubApp.appContext.unregisterReceiver(mediaButtonReceiver);
			ReaderClubApp.appContext.unregisterReceiver(headSetPlugReceiver);
			mediaButtonReceiver = null;
			headSetPlugReceiver = null;
		}
	}
	
	protected MediaButtonCallback getListener(){
		return callback;
	}
	
	public void destroy(){
		unregister();
		// Cleared after unregister, so a later getInstance starts with no callback and no
		// receivers.
		instance = null;
	}

	public interface MediaButtonCallback {
		public void onPlayPause();

		public void onNext();

		public void onPrevious();
	}

}
