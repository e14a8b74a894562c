// Stand-in for ExoPlayer 2's old API (DefaultDataSourceFactory), which no served version holds: its
// data sources read file URIs (or plain paths) from disk and hand any other URI to the base
// factory's source, by default an HTTP one.
package com.google.android.exoplayer2.upstream;

import android.content.Context;
import android.net.Uri;

import java.io.IOException;

public final class DefaultDataSourceFactory implements DataSource.Factory {

    private final DataSource.Factory baseDataSourceFactory;

    public DefaultDataSourceFactory(Context context, String userAgent, DefaultBandwidthMeter listener) {
        this(context, listener, new DefaultHttpDataSourceFactory(userAgent, listener));
    }

    public DefaultDataSourceFactory(Context context, DefaultBandwidthMeter listener,
                                    DataSource.Factory baseDataSourceFactory) {
        this.baseDataSourceFactory = baseDataSourceFactory;
    }

    @Override
    public DataSource createDataSource() {
        return new DataSource() {
            private DataSource source;

            @Override
            public long open(Uri uri) throws IOException {
                String scheme = uri.getScheme();
                if (scheme == null || "file".equals(scheme)) {
                    source = new FileDataSource();
                } else {
                    source = baseDataSourceFactory.createDataSource();
                }
                return source.open(uri);
            }

            @Override
            public int read(byte[] buffer, int offset, int readLength) throws IOException {
                return source.read(buffer, offset, readLength);
            }

            @Override
            public void close() throws IOException {
                if (source != null) {
                    source.close();
                    source = null;
                }
            }
        };
    }
}
