// Stand-in for ExoPlayer 2's old API (DefaultAllocator), which no served version holds; the
// stand-in player allocates no buffers.
package com.google.android.exoplayer2.upstream;

public final class DefaultAllocator {

    public DefaultAllocator(boolean trimOnReset, int individualAllocationSize) {
    }
}
