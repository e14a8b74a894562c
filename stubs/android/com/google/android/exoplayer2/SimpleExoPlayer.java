// Stand-in for ExoPlayer 2's old API (SimpleExoPlayer), which no served version holds. It plays no
// sound: prepare() opens the media through its source's data source and reads the length from the
// WAV header, and while playWhenReady the position runs on the main looper's clock
// (SystemClock.uptimeMillis) up to the end. State changes and errors reach the listeners on the
// main looper, in the order they happen.
package com.google.android.exoplayer2;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.google.android.exoplayer2.source.MediaSource;

import java.io.IOException;
import java.util.concurrent.CopyOnWriteArraySet;

public class SimpleExoPlayer implements ExoPlayer {

    /**
     * What getDuration() gives while the length is unknown (C.TIME_UNSET).
     */
    private static final long TIME_UNSET = Long.MIN_VALUE + 1;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final CopyOnWriteArraySet<EventListener> listeners = new CopyOnWriteArraySet<>();

    private volatile boolean playWhenReady;
    /**
     * state changes at once; reportedState when the listeners have been told.
     */
    private int state = STATE_IDLE;
    private volatile int reportedState = STATE_IDLE;
    private MediaSource mediaSource;
    private long durationMs = TIME_UNSET;
    /**
     * The position at the uptime positionTime; it runs on from there while playing.
     */
    private long positionMs;
    private long positionTime;
    private Timeline timeline = Timeline.EMPTY;

    private final Runnable endTask = new Runnable() {
        @Override
        public void run() {
            synchronized (SimpleExoPlayer.this) {
                positionMs = durationMs;
                positionTime = SystemClock.uptimeMillis();
                setState(STATE_ENDED);
            }
        }
    };

    SimpleExoPlayer() {
    }

    public void addListener(EventListener listener) {
        listeners.add(listener);
    }

    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    public synchronized void setPlayWhenReady(final boolean playWhenReady) {
        if (this.playWhenReady == playWhenReady) {
            return;
        }
        holdPosition();
        this.playWhenReady = playWhenReady;
        scheduleEnd();
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (EventListener listener : listeners) {
                    listener.onPlayerStateChanged(playWhenReady, reportedState);
                }
            }
        });
    }

    /**
     * Reports BUFFERING, then reads the header on the main looper and reports READY, or an error
     * and IDLE when the media can't be opened or read.
     */
    public synchronized void prepare(final MediaSource source) {
        handler.removeCallbacks(endTask);
        mediaSource = source;
        durationMs = TIME_UNSET;
        timeline = Timeline.EMPTY;
        positionMs = 0;
        positionTime = SystemClock.uptimeMillis();
        setState(STATE_BUFFERING);
        handler.post(new Runnable() {
            @Override
            public void run() {
                load(source);
            }
        });
    }

    private synchronized void load(MediaSource source) {
        // stopped, released or prepared again meanwhile
        if (mediaSource != source) {
            return;
        }
        try {
            durationMs = source.readDurationMs();
        } catch (IOException e) {
            mediaSource = null;
            final ExoPlaybackException error = new ExoPlaybackException(e);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    for (EventListener listener : listeners) {
                        listener.onPlayerError(error);
                    }
                }
            });
            setState(STATE_IDLE);
            return;
        }
        timeline = Timeline.SINGLE_PERIOD;
        positionMs = Math.min(positionMs, durationMs);
        positionTime = SystemClock.uptimeMillis();
        setState(STATE_READY);
        scheduleEnd();
    }

    public synchronized void seekTo(long positionMs) {
        handler.removeCallbacks(endTask);
        this.positionMs = Math.max(0, durationMs == TIME_UNSET ? positionMs : Math.min(positionMs, durationMs));
        positionTime = SystemClock.uptimeMillis();
        if (state == STATE_READY || state == STATE_ENDED) {
            setState(STATE_BUFFERING);
            setState(STATE_READY);
            scheduleEnd();
        }
    }

    public synchronized void stop() {
        holdPosition();
        handler.removeCallbacks(endTask);
        mediaSource = null;
        setState(STATE_IDLE);
    }

    /**
     * No listener hears anything afterwards.
     */
    public synchronized void release() {
        mediaSource = null;
        listeners.clear();
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * The state the listeners were last told.
     */
    public int getPlaybackState() {
        return reportedState;
    }

    public synchronized long getCurrentPosition() {
        if (playWhenReady && state == STATE_READY) {
            return Math.min(durationMs, positionMs + SystemClock.uptimeMillis() - positionTime);
        }
        return positionMs;
    }

    public synchronized long getDuration() {
        return durationMs;
    }

    /**
     * The whole media counts as loaded once its length is known.
     */
    public synchronized long getBufferedPosition() {
        return durationMs == TIME_UNSET ? getCurrentPosition() : durationMs;
    }

    public synchronized Timeline getCurrentTimeline() {
        return timeline;
    }

    public int getCurrentPeriodIndex() {
        return 0;
    }

    private void holdPosition() {
        positionMs = getCurrentPosition();
        positionTime = SystemClock.uptimeMillis();
    }

    /**
     * While playing, ENDED is due when the position reaches the length.
     */
    private void scheduleEnd() {
        handler.removeCallbacks(endTask);
        if (playWhenReady && state == STATE_READY && durationMs != TIME_UNSET) {
            handler.postAtTime(endTask, positionTime + durationMs - positionMs);
        }
    }

    private void setState(final int newState) {
        if (state == newState) {
            return;
        }
        state = newState;
        handler.post(new Runnable() {
            @Override
            public void run() {
                reportedState = newState;
                for (EventListener listener : listeners) {
                    listener.onPlayerStateChanged(playWhenReady, newState);
                }
            }
        });
    }
}
