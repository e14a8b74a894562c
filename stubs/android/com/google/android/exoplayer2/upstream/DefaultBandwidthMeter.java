// Stand-in for ExoPlayer 2's old API (DefaultBandwidthMeter), which no served version holds; it
// measures nothing.
package com.google.android.exoplayer2.upstream;

public final class DefaultBandwidthMeter {
}
