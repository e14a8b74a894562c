/*
 * Supplies ExoPlayer with data sources that read voice media through a disk cache. Each
 * createDataSource wraps a network-capable upstream source in a CacheDataSource backed by one
 * static SimpleCache. That cache is created on first use under CacheDirs.voiceCacheDir/media and
 * evicts least-recently-used entries beyond cacheMaxBytes. Cached data is read back with a
 * FileDataSource, and new data is written through a CacheDataSink.
 */
package com.solrovia.commonlib.voice;

import android.content.Context;

import com.solrovia.commonlib.utils.CacheDirs;
import com.solrovia.commonlib.utils.DeviceInfo;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.upstream.FileDataSource;
import com.google.android.exoplayer2.upstream.cache.CacheDataSink;
import com.google.android.exoplayer2.upstream.cache.CacheDataSource;
import com.google.android.exoplayer2.upstream.cache.LeastRecentlyUsedCacheEvictor;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;
import com.google.android.exoplayer2.util.Util;

import java.io.File;

public class VoiceDataSourceFactory implements DataSource.Factory {

    private final Context context;
    private final DefaultDataSourceFactory upstreamFactory;
    // 100 MB
    private final long cacheMaxBytes = 104857600L;
    // 50 MB
    private final long sinkMaxBytes = 52428800L;
    // One cache per process: two SimpleCache instances must not share a folder.
    private static SimpleCache cache;

    VoiceDataSourceFactory(Context context) {
        this.context = context;
        // The user agent is built from the package name and sent on HTTP requests.
        // DefaultDataSourceFactory also serves local and non-HTTP URIs and passes HTTP ones to the
        // HTTP factory.
        String userAgent = Util.getUserAgent(context, DeviceInfo.packageName);
        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();

        upstreamFactory = new DefaultDataSourceFactory(this.context, bandwidthMeter, new DefaultHttpDataSourceFactory(userAgent, bandwidthMeter));
    }

    @Override
    public DataSource createDataSource() {
        if (cache == null) {
            LeastRecentlyUsedCacheEvictor evictor = new LeastRecentlyUsedCacheEvictor(cacheMaxBytes);
            cache = new SimpleCache(new File(CacheDirs.voiceCacheDir, "media"), evictor);
        }
        // Flags 0 and a null listener keep the default cache behaviour with no event callbacks.
        // sinkMaxBytes caps the size of each cache file the sink writes.
        return new CacheDataSource(cache, upstreamFactory.createDataSource(),
                new FileDataSource(), new CacheDataSink(cache, sinkMaxBytes), 0, null);
    }
}
