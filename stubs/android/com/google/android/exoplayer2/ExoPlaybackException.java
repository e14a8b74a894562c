// Stand-in for ExoPlayer 2's old API (ExoPlaybackException), which no served version holds.
package com.google.android.exoplayer2;

public final class ExoPlaybackException extends Exception {

    ExoPlaybackException(Throwable cause) {
        super(cause);
    }
}
