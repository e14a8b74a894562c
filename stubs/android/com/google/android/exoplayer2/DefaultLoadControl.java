// Stand-in for ExoPlayer 2's old API (DefaultLoadControl), which no served version holds. The
// stand-in player loads nothing ahead, so the buffer sizes are not used.
package com.google.android.exoplayer2;

import com.google.android.exoplayer2.upstream.DefaultAllocator;

public final class DefaultLoadControl {

    public DefaultLoadControl(DefaultAllocator allocator, int minBufferMs, int maxBufferMs,
                              long bufferForPlaybackMs, long bufferForPlaybackAfterRebufferMs) {
    }
}
