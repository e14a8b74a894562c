// Stand-in for ExoPlayer 2's old API (MediaSource), which no served version holds. Its one method
// is the stand-in player's own: what the player needs of a source.
package com.google.android.exoplayer2.source;

import java.io.IOException;

public interface MediaSource {

    /**
     * Opens the media and gives its length in milliseconds.
     */
    long readDurationMs() throws IOException;
}
