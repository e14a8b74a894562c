// Stand-in for ExoPlayer 2's old API (TrackSelectionArray), which no served version holds; only
// named in the listener.
package com.google.android.exoplayer2.trackselection;

public final class TrackSelectionArray {
}
