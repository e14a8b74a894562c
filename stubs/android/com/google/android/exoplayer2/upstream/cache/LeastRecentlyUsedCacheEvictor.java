// Stand-in for ExoPlayer 2's old API (LeastRecentlyUsedCacheEvictor), which no served version
// holds; the stand-in cache holds nothing to evict.
package com.google.android.exoplayer2.upstream.cache;

public final class LeastRecentlyUsedCacheEvictor {

    public LeastRecentlyUsedCacheEvictor(long maxBytes) {
    }
}
