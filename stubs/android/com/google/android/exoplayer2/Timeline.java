// Stand-in for ExoPlayer 2's old API (Timeline and Timeline.Period), which no served version holds.
// The stand-in player's media is one period that starts its window.
package com.google.android.exoplayer2;

public final class Timeline {

    static final Timeline EMPTY = new Timeline(true);
    static final Timeline SINGLE_PERIOD = new Timeline(false);

    private final boolean empty;

    private Timeline(boolean empty) {
        this.empty = empty;
    }

    public boolean isEmpty() {
        return empty;
    }

    public Period getPeriod(int periodIndex, Period period) {
        return period;
    }

    public static final class Period {

        public long getPositionInWindowMs() {
            return 0;
        }
    }
}
