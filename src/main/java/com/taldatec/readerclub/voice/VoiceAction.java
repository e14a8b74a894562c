/*
 * Names what to do with a chapter once access to it is settled: handleAction queues a download for
 * DOWNLOAD, starts playback for PLAY and does nothing for NONE.
 */
package com.taldatec.readerclub.voice;

import android.content.Context;

import com.solrovia.commonlib.voice.VoiceTrack;

public enum VoiceAction {

	NONE,
	
	/** 缓存 */
	DOWNLOAD,
	
	/** 播放 */
	PLAY;
	
	public static void handleAction(Context context, VoiceAction action, VoiceTrack track) {
		if (action == DOWNLOAD) {
			VoiceHelper.addDownload(context, track);
		} else if (action == PLAY) {
			VoiceHelper.playTrack(track);
		}
	}
	
}
