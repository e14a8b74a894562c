// Stand-in for ExoPlayer 2's old API (TrackGroupArray), which no served version holds; only named
// in the listener.
package com.google.android.exoplayer2.source;

public final class TrackGroupArray {
}
