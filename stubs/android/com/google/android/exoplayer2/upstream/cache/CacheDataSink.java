// Stand-in for ExoPlayer 2's old API (CacheDataSink), which no served version holds; the stand-in
// cache stores nothing.
package com.google.android.exoplayer2.upstream.cache;

public final class CacheDataSink {

    public CacheDataSink(SimpleCache cache, long maxCacheFileSize) {
    }
}
