/*
 * Holds the play-type value that turns off media-key chapter skipping for a track.
 */
package com.taldatec.readerclub.voice;

public class VoiceConstants {
	
    public static final int PLAY_TYPE_SINGLE=1;

}
