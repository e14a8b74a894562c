// Stand-in for ExoPlayer 2's old API (SimpleCache), which no served version holds. The stand-in
// keeps nothing on disk; CacheDataSource reads straight from upstream.
package com.google.android.exoplayer2.upstream.cache;

import java.io.File;

public final class SimpleCache {

    public SimpleCache(File cacheDir, LeastRecentlyUsedCacheEvictor evictor) {
    }
}
