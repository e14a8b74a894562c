// Stand-in for ExoPlayer 2's old API (DefaultExtractorsFactory), which no served version holds. Of
// the extractors it stands for only the WAV header reader, which gives the media's length.
package com.google.android.exoplayer2.extractor;

import com.google.android.exoplayer2.upstream.DataSource;

import java.io.EOFException;
import java.io.IOException;

public final class DefaultExtractorsFactory {

    /**
     * Reads the RIFF/WAVE chunks of the opened source up to the data chunk; the length in
     * milliseconds is the data chunk size over the fmt chunk's byte rate.
     */
    public long readDurationMs(DataSource source) throws IOException {
        byte[] header = new byte[12];
        readFully(source, header);
        if (!"RIFF".equals(new String(header, 0, 4, "US-ASCII"))
                || !"WAVE".equals(new String(header, 8, 4, "US-ASCII"))) {
            throw new IOException("Not a WAV file");
        }
        long byteRate = 0;
        byte[] chunkHeader = new byte[8];
        while (true) {
            readFully(source, chunkHeader);
            String id = new String(chunkHeader, 0, 4, "US-ASCII");
            long size = readLittleEndian(chunkHeader, 4);
            if ("data".equals(id)) {
                if (byteRate <= 0) {
                    throw new IOException("WAV data before its format");
                }
                return size * 1000 / byteRate;
            }
            // chunks are padded to an even size
            byte[] body = new byte[(int) (size + (size & 1))];
            readFully(source, body);
            if ("fmt ".equals(id) && size >= 12) {
                byteRate = readLittleEndian(body, 8);
            }
        }
    }

    private static void readFully(DataSource source, byte[] buffer) throws IOException {
        int offset = 0;
        while (offset < buffer.length) {
            int read = source.read(buffer, offset, buffer.length - offset);
            if (read == -1) {
                throw new EOFException("WAV header cut short");
            }
            offset += read;
        }
    }

    private static long readLittleEndian(byte[] bytes, int offset) {
        return (bytes[offset] & 0xFFL) | (bytes[offset + 1] & 0xFFL) << 8
                | (bytes[offset + 2] & 0xFFL) << 16 | (bytes[offset + 3] & 0xFFL) << 24;
    }
}
