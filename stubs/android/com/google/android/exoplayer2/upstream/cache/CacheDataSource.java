// Stand-in for ExoPlayer 2's old API (CacheDataSource), which no served version holds: it reads
// straight from the upstream source, caching nothing.
package com.google.android.exoplayer2.upstream.cache;

import android.net.Uri;

import com.google.android.exoplayer2.upstream.DataSource;

import java.io.IOException;

public final class CacheDataSource implements DataSource {

    private final DataSource upstream;

    /**
     * The cache, cache reader, sink, flags and listener are not used by the stand-in.
     */
    public CacheDataSource(SimpleCache cache, DataSource upstream, DataSource cacheReadDataSource,
                           CacheDataSink cacheWriteDataSink, int flags, Object eventListener) {
        this.upstream = upstream;
    }

    @Override
    public long open(Uri uri) throws IOException {
        return upstream.open(uri);
    }

    @Override
    public int read(byte[] buffer, int offset, int readLength) throws IOException {
        return upstream.read(buffer, offset, readLength);
    }

    @Override
    public void close() throws IOException {
        upstream.close();
    }
}
