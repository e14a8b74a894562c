// Stand-in for ExoPlayer 2's old API (HlsMediaSource), which no served version holds. It parses no
// playlist: the media at the URI is read as ExtractorMediaSource reads it.
package com.google.android.exoplayer2.source.hls;

import android.net.Uri;
import android.os.Handler;

import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.upstream.DataSource;

import java.io.IOException;

public final class HlsMediaSource implements MediaSource {

    private final MediaSource source;

    public HlsMediaSource(Uri manifestUri, DataSource.Factory dataSourceFactory, Handler eventHandler,
                          Object eventListener) {
        source = new ExtractorMediaSource(manifestUri, dataSourceFactory, new DefaultExtractorsFactory(),
                eventHandler, eventListener);
    }

    @Override
    public long readDurationMs() throws IOException {
        return source.readDurationMs();
    }
}
