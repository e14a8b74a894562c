// Stand-in for ExoPlayer 2's old API (DataSource and DataSource.Factory), which no served version
// holds. open takes the URI itself where the library takes a DataSpec.
package com.google.android.exoplayer2.upstream;

import android.net.Uri;

import java.io.IOException;

public interface DataSource {

    /**
     * Gives the length in bytes, or -1 when it is unknown.
     */
    long open(Uri uri) throws IOException;

    /**
     * Gives the number of bytes read, or -1 at the end of the data.
     */
    int read(byte[] buffer, int offset, int readLength) throws IOException;

    void close() throws IOException;

    interface Factory {

        DataSource createDataSource();
    }
}
