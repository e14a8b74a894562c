// Stand-in for ExoPlayer 2's old API (DefaultTrackSelector), which no served version holds; the
// stand-in player selects no tracks.
package com.google.android.exoplayer2.trackselection;

public final class DefaultTrackSelector {

    public DefaultTrackSelector(AdaptiveTrackSelection.Factory adaptiveTrackSelectionFactory) {
    }
}
