// Stand-in for ExoPlayer 2's old API (FileDataSource), which no served version holds: reads a
// local file given by a file URI or a path.
package com.google.android.exoplayer2.upstream;

import android.net.Uri;

import java.io.IOException;
import java.io.RandomAccessFile;

public final class FileDataSource implements DataSource {

    private RandomAccessFile file;

    @Override
    public long open(Uri uri) throws IOException {
        file = new RandomAccessFile(uri.getPath(), "r");
        return file.length();
    }

    @Override
    public int read(byte[] buffer, int offset, int readLength) throws IOException {
        return file.read(buffer, offset, readLength);
    }

    @Override
    public void close() throws IOException {
        if (file != null) {
            file.close();
            file = null;
        }
    }
}
