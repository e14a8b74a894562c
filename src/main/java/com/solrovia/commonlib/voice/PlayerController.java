/*
 * Drives one ExoPlayer instance for voice playback of a single URL at a time and reports its time,
 * progress, state and network changes to optional listeners. Callers construct it, set listeners,
 * call createPlayer, then loadMedia, and use startPlayback, pause and seekTo until release. The
 * flags pendingPlay, preparing, hasError, completed, ready and playing are shared between the
 * player's event listener, loadMedia, startPlayback and the progress handler, and they decide when
 * playback starts, when progress is reported and when completion counts. While playing, a Handler
 * loop calls reportProgress every 500 ms.
 */
package com.solrovia.commonlib.voice;

import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.UiThread;
import android.text.TextUtils;
import android.util.Log;
import android.widget.SeekBar;
import android.widget.TextView;

import com.solrovia.commonlib.CommonLib;
import com.solrovia.commonlib.event.NetworkStateEvent;
import com.solrovia.commonlib.utils.DeviceInfo;
import com.solrovia.commonlib.utils.LogUtils;
import com.solrovia.commonlib.utils.ThreadUtils;
import com.solrovia.commonlib.utils.TimeFormatter;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.upstream.DefaultAllocator;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The flags and listeners are plain fields read by player callbacks, the Handler and EventBus MAIN
 * subscriptions, so calls are expected on the main thread.
 */
@UiThread
public class PlayerController {

    /**
     * Values for the type argument of loadMedia: TYPE_HLS selects an HLS source, and any other
     * value selects the extractor-based source.
     */
    public static final int TYPE_DEFAULT = 0;
    public static final int TYPE_HLS = 1;

    private PlaybackTimeListener timeListener;
    private ProgressListener progressListener;
    private PlaybackStateListener playbackListener;
    private NetworkStateListener networkListener;

    private SimpleExoPlayer player;
    private final int progressIntervalMs = 1000;
    /**
     * Created during field initialization, so it uses the Looper of the thread that constructs the
     * controller.
     */
    private ProgressHandler progressHandler = new ProgressHandler();
    private String url;
    private int mediaType;

    /**
     * Together with lastCompletedUrl, lets onComplete drop a repeated completion for the same url
     * within 3 seconds.
     */
    private long lastCompleteTime;
    private String lastCompletedUrl;
    private String title;
    /**
     * Reused by reportProgress as the output holder for Timeline.getPeriod, so no Period is
     * allocated on each tick.
     */
    Timeline.Period period = new Timeline.Period();

    /**
     * Minimum and maximum buffered media in ms (60 s and 120 s), passed to DefaultLoadControl in
     * createPlayer.
     */
    public static final int MIN_BUFFER_MS = 60000;
    public static final int MAX_BUFFER_MS = 120000;

    /**
     * Only stores the url; until createPlayer runs, the player is null and every method that needs
     * it returns early.
     */
    public PlayerController(String url) {
        this.url = url;
    }

    public void setTimeListener(PlaybackTimeListener timeListener) {
        this.timeListener = timeListener;
    }

    public void setProgressListener(ProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    public void setPlaybackListener(PlaybackStateListener playbackListener) {
        this.playbackListener = playbackListener;
    }

    public void setNetworkListener(NetworkStateListener networkListener) {
        this.networkListener = networkListener;
    }

    /**
     * 创建播放器
     */
    public void createPlayer() {
        // Paired with the unregister in release; network events reach onNetworkStateChange only
        // between the two calls.
        EventBus.getDefault().register(this);

        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        AdaptiveTrackSelection.Factory videoTrackSelectionFactory = new AdaptiveTrackSelection.Factory(bandwidthMeter);
        DefaultTrackSelector trackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);
        // Uses 64 KiB allocator segments that are trimmed on reset, buffers between 60 s and 120
        // s, and needs 2500 ms buffered to start and 5000 ms after a rebuffer.
        DefaultLoadControl defaultLoadControl = new DefaultLoadControl(new DefaultAllocator(true, 64 * 1024), MIN_BUFFER_MS, MAX_BUFFER_MS, 2500, 5000);
        player = ExoPlayerFactory.newSimpleInstance(CommonLib.appContext, trackSelector, defaultLoadControl);

        player.addListener(new ExoPlayer.EventListener() {
            @Override
            public void onTimelineChanged(Timeline timeline, Object manifest) {
                LogUtils.log("播放: onTimelineChanged 周期总数 " + timeline);
            }

            @Override
            public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
                LogUtils.log("播放: TrackGroupArray  ");
            }

            @Override
            public void onLoadingChanged(boolean isLoading) {
                LogUtils.log("播放: onLoadingChanged  " + isLoading);
            }

            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                switch (playbackState) {
                    case ExoPlayer.STATE_IDLE:
                        LogUtils.log("播放状态: STATE_IDLE  ");
                        // IDLE here follows the stop that loadMedia issued for the previous media;
                        // the new source is started only now that the stop is reported.
                        if (pendingPlay) {
                            pendingPlay = false;
                            startPlayback();
                        }
                        break;
                    case ExoPlayer.STATE_BUFFERING:
                        LogUtils.log("播放状态: STATE_BUFFERING  ");
                        break;
                    case ExoPlayer.STATE_READY:
                        LogUtils.log("播放状态: STATE_READY  :" + playWhenReady);
                        // Clearing preparing on the first READY lets reportProgress and
                        // updateProgressViews read positions again.
                        if (preparing) {
                            preparing = false;
                        }
                        // seekTo clears ready, so ready means that READY was seen since the last
                        // seek or load.
                        ready = true;
                        if (playbackListener != null) {
                            // READY with playWhenReady false means the media is loaded but paused,
                            // so listeners get onPaused instead of onReady.
                            if (playWhenReady)
                                playbackListener.onReady();
                            else
                                playbackListener.onPaused();
                        }
                        break;
                    case ExoPlayer.STATE_ENDED:
                        LogUtils.log("播放状态: STATE_ENDED  ");
                        // An ENDED with no READY since the last seek or load is not treated as
                        // completion.
                        if (ready) {
                            onComplete();
                        }
                        break;
                    default:
                        LogUtils.log("未知播放状态: " + playbackState);
                        break;
                }
            }

            @Override
            public void onPlayerError(ExoPlaybackException error) {

                LogUtils.log("播放: onPlayerError  :" + Log.getStackTraceString(error));
                // With hasError set, the next startPlayback reloads the media from the current
                // position instead of resuming, and loadMedia skips stopping the failed player.
                hasError = true;
                // Also shows the paused notification and stops the progress loop.
                pause();
                if (playbackListener != null)
                    playbackListener.onError();
            }

            @Override
            public void onPositionDiscontinuity() {
                LogUtils.log("播放: onPositionDiscontinuity  ");
            }
        });
    }

    /**
     * Reports the requested play state, so it is true while buffering before audio is heard and
     * false with no player.
     */
    public boolean isPlaying() {
        if (null != player) {
            return player.getPlayWhenReady();
        } else {
            return false;
        }
    }

    /**
     * 设置媒体
     */
    public void loadMedia(String source, int seekSec, String title, int type) {
        // A null source is ignored and the current media and flags stay as they were.
        if (null == source) {
            return;
        }
        if (null != player) {
            // The previous media is stopped only if a url was set, it did not fail and the player
            // is not idle already (a stop there reports no IDLE). Otherwise the new media starts
            // directly.
            if (!TextUtils.isEmpty(url) && !hasError && player.getPlaybackState() != ExoPlayer.STATE_IDLE) {
                player.setPlayWhenReady(false);
                playing = false;
                progressHandler.removeMessages(0);
                player.stop();
                // Playback of the new media waits for the IDLE callback instead of starting at the
                // end of this method.
                pendingPlay = true;
            }
        }
        // Each new media starts with clean error, completion and readiness state.
        hasError = false;
        completed = false;
        ready = false;
        this.url = source;
        this.title = title;
        this.mediaType = type;

        MediaSource mediaSource;

        if (this.mediaType == TYPE_HLS) {
            DefaultDataSourceFactory dataSourceFactory
                    = new DefaultDataSourceFactory(CommonLib.appContext,
                    Util.getUserAgent(CommonLib.appContext, DeviceInfo.packageName), new DefaultBandwidthMeter());
            // The Handler is created on the calling thread and no event listener is attached.
            mediaSource = new HlsMediaSource(Uri.parse(url), dataSourceFactory, new Handler(), null);
        } else {
            DefaultExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
            // Non-HLS urls are read through VoiceDataSourceFactory with the default extractors.
            VoiceDataSourceFactory dataSourceFactory =
                    new VoiceDataSourceFactory(CommonLib.appContext);
            mediaSource = new ExtractorMediaSource(Uri.parse(url), dataSourceFactory, extractorsFactory, null, null);
        }
        if (null != player) {
            player.prepare(mediaSource);
            // Seconds become ms in int arithmetic, e.g. 90 becomes 90000; values above 2147483
            // seconds overflow. The seek also clears ready.
            seekTo(seekSec * 1000);
            preparing = true;
            // On a first load, or after a failure, nothing was stopped and pendingPlay is false,
            // so playback starts right away.
            if (!pendingPlay) {
                startPlayback();
            }
        }
    }

    /**
     * Set by loadMedia when it stopped the previous media, and cleared by the IDLE callback, which
     * then starts playback.
     */
    private boolean pendingPlay = false;
    /**
     * True from prepare until the first READY; progress reporting and view updates are skipped
     * meanwhile.
     */
    private boolean preparing = false;
    private boolean hasError = false;

    /**
     * 开始播放
     */
    public void startPlayback() {
        // Without a network listener, the network is assumed available; when it is unavailable,
        // nothing changes and playback does not start.
        if (null != networkListener && !networkListener.isNetworkAvailable()) {
            return;
        }
        if (player != null) {
            VoicePlayer.getInstance().requestAudioFocus();
            if (hasError) {
                // The position is truncated to whole seconds, e.g. 12345 ms reloads at 12 s;
                // loadMedia clears hasError and then calls back here to start unless a play is
                // pending.
                int seekSec = (int) (player.getCurrentPosition() / 1000L);
                loadMedia(url, seekSec, title, mediaType);
            } else {
                String coverUrl = VoicePlayer.getInstance().getCover();
                // A failing notification is caught so that playback still starts.
                try {
                    VoiceNotificationManager.getInstance().showPlaying(coverUrl);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                // After a completion, play restarts from the beginning rather than at the end
                // position.
                if (completed) {
                    seekTo(0);
                    completed = false;
                }
                player.setPlayWhenReady(true);
                playing = true;
                // Message 0 is handled at once, and ProgressHandler keeps re-posting it every 500
                // ms while playing is true.
                progressHandler.sendEmptyMessage(0);
            }
        }
    }

    /**
     * 暂停
     */
    public void pause() {
        pause(true);
    }

    /**
     * With showNotification false, the playback notification is left as it is.
     */
    public void pause(boolean showNotification) {
        if (null != player) {
            if (showNotification) {
                String coverUrl = VoicePlayer.getInstance().getCover();
                VoiceNotificationManager.getInstance().showPaused(coverUrl);
            }
            player.setPlayWhenReady(false);
            playing = false;
            // Removing the queued tick together with clearing playing ends the progress loop.
            progressHandler.removeMessages(0);
        }
    }

    /**
     * 调整位置，单位毫秒
     */
    public void seekTo(long pos) {
        if (null != player) {
            player.seekTo(pos);
            ready = false;
        }
    }

    /**
     * 释放资源
     */
    public void release() {
        // After release the player is null, so other methods do nothing until createPlayer is
        // called again.
        EventBus.getDefault().unregister(this);
        playing = false;
        progressHandler.removeMessages(0);
        if (null != player) {
            player.stop();
            player.release();
            player = null;
        }
    }

    /**
     * Set by onComplete; the next startPlayback seeks to 0 and clears it.
     */
    private boolean completed;

    private boolean ready;
    /**
     * Keeps the ProgressHandler loop alive; cleared by pause, release and loadMedia's stop.
     */
    private boolean playing;

    /**
     * 上报进度
     */
    private void reportProgress() {
        // Called only from ProgressHandler; progressListener is updated only when a timeListener
        // is also set.
        if (null == player) {
            return;
        }
        if (null != timeListener && !preparing) {
            // A position past the duration is handled as completion; an unknown duration is
            // negative (unset) and never completes here.
            if (player.getDuration() >= 0 && player.getCurrentPosition() > player.getDuration()) {
                onComplete();
            } else {
                // Positions are truncated to whole seconds, e.g. 61999 ms gives 61, before being
                // sent and formatted.
                int bufferedSec = (int) (player.getBufferedPosition() / 1000L);
                int currentSec = (int) (player.getCurrentPosition() / 1000L);
                int durationSec = (int) (player.getDuration() / 1000L);
                String currentStr = TimeFormatter.formatDuration((int) (player.getCurrentPosition() / 1000L));
                String durationStr = TimeFormatter.formatDuration((int) (player.getDuration() / 1000L));
                timeListener.onTimeUpdate(durationSec, currentSec, bufferedSec, currentStr, durationStr);
                if (progressListener != null) {
                    // The id given to progressListener is the title, or the url when the title is
                    // empty.
                    String id = this.title;
                    if (TextUtils.isEmpty(id))
                        id = this.url;

                    // For HLS the window position is converted to a position inside the current
                    // period, e.g. 30000 ms with the period at 10000 ms in the window reports 20
                    // s.
                    if (mediaType == TYPE_HLS) {
                        long position = player.getCurrentPosition();
                        Timeline timeline = player.getCurrentTimeline();
                        if (!timeline.isEmpty()) {
                            position -= timeline.getPeriod(player.getCurrentPeriodIndex(), period).getPositionInWindowMs();
                        }
                        progressListener.onPositionUpdate(id, (int) (position / 1000L));
                    } else {
                        progressListener.onPositionUpdate(id, currentSec);
                    }
                }
            }
        }
    }

    /**
     * 通知进度UI
     */
    public void updateProgressViews(TextView currentTextView, TextView durationTextView, SeekBar seekBar) {
        if (null == player || preparing)
            return;
        if (null != seekBar) {
            int durationSec = (int) (player.getDuration() / 1000L);
            int currentSec = (int) (player.getCurrentPosition() / 1000L);
            int bufferedSec = (int) (player.getBufferedPosition() / 1000L);
            seekBar.setMax(durationSec);
            seekBar.setProgress(currentSec);
            seekBar.setSecondaryProgress(bufferedSec);
        }
        if (null != currentTextView) {
            currentTextView.setText(TimeFormatter.formatDuration((int) (player.getCurrentPosition() / 1000L)));
        }
        if (null != durationTextView) {
            durationTextView.setText(TimeFormatter.formatDuration((int) (player.getDuration() / 1000L)));
        }
    }

    /**
     * 播放完成
     */
    public void onComplete() {
        pause();
        completed = true;

        if (null != playbackListener) {
            long now = System.currentTimeMillis();
            // The first completion always reports since lastCompleteTime starts at 0; later ones
            // report when 3 s have passed or the url differs from the last completed one.
            boolean shouldReport = Math.abs(now - lastCompleteTime) >= 3000;
            shouldReport |= (!TextUtils.isEmpty(lastCompletedUrl) && !lastCompletedUrl.equals(url));
            if (shouldReport) {
                LogUtils.log("播放状态: onComplete()");
                lastCompletedUrl = url;
                lastCompleteTime = System.currentTimeMillis();
                // The runnable reads title, url and player when it runs one second later, so a
                // load or release in between changes the id and position it reports.
                ThreadUtils.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (progressListener != null) {
                            String id = title;
                            if (TextUtils.isEmpty(id))
                                id = PlayerController.this.url;
                            // After release the player is null and the completion position is
                            // reported as 0.
                            int currentSec = player != null ? (int) (player.getCurrentPosition() / 1000L) : 0;
                            progressListener.onPlayComplete(id, currentSec);
                        }
                        playbackListener.onPlaybackComplete();

                    }
                }, 1000);
            }
        }
    }

    /**
     * 获取剩余时间
     */
    public long getRemainingTime() {
        if (null != player) {
            return (player.getDuration() - player.getCurrentPosition());
        } else {
            return -1;
        }
    }


    /**
     * Delivered on the main thread while registered between createPlayer and release, and
     * forwarded only when a network listener is set.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNetworkStateChange(NetworkStateEvent event) {
        if (null != event && null != networkListener) {
            networkListener.onNetworkTypeChanged(event.getNetworkType());
        }
    }

    public interface PlaybackTimeListener {
        void onBufferedUpdate(int buffered);

        /**
         * Receives the values from reportProgress: whole seconds plus formatted position and
         * duration strings.
         */
        void onTimeUpdate(int duration, int position, int buffered, String currentText, String totalText);
    }

    /**
     * The id is the title, or the url when the title is empty; progress values are whole seconds.
     */
    public interface ProgressListener {
        void onPositionUpdate(String id, int progress);

        void onPlayComplete(String id, int progress);
    }

    public interface PlaybackStateListener {
        void onReady();

        void onPaused();

        void onError();

        void onPlaybackComplete();
    }

    /**
     * isNetworkAvailable gates startPlayback; returning false keeps playback from starting.
     */
    public interface NetworkStateListener {
        boolean isNetworkAvailable();

        void onNetworkTypeChanged(int type);
    }

    /**
     * Inner class so that it can read playing and call reportProgress on the controller.
     */
    class ProgressHandler extends android.os.Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A tick that runs after playing was cleared does not re-post itself, which ends the
            // loop.
            if (playing) {
                reportProgress();
                sendEmptyMessageDelayed(0, 500);
            }
        }
    }


}
