/*
 * Provides the app's single audio playback front end around one PlayerController. play() records
 * the track, prefers a downloaded file over its URL, requests audio focus, loads the media and
 * clears every bound view. Screens register views with bindPlayer and state listeners with
 * addCallback under a shared key. The controller's time and state events fan out to all of them,
 * while position and completion events go to one playListener. A focus listener pauses on focus
 * loss and marks pausedByFocus, so a later gain resumes only playback it stopped itself.
 */
package com.solrovia.commonlib.voice;

import android.content.Context;
import android.media.AudioManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.solrovia.commonlib.CommonLib;
import com.solrovia.commonlib.R;
import com.solrovia.commonlib.event.UserActionEvent;
import com.solrovia.commonlib.utils.LogUtils;
import com.solrovia.commonlib.utils.TimeFormatter;
import com.solrovia.commonlib.voice.PlayerController.NetworkStateListener;
import com.solrovia.commonlib.voice.PlayerController.PlaybackStateListener;
import com.solrovia.commonlib.voice.PlayerController.PlaybackTimeListener;
import com.solrovia.commonlib.voice.PlayerController.ProgressListener;

import org.greenrobot.eventbus.EventBus;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class VoicePlayer {

    private static volatile VoicePlayer instance = null;

    /**
     * The track last passed to play(); null until then. Read by the notification and by isCurrent,
     * getCover and getBookId.
     */
    private VoiceTrack currentItem;
    private PlayerController player;
    private final int seekStepMs = 1000;
    /**
     * Views per screen key. Every entry is updated by progressCallback and reset by resetViews,
     * and unbind clears this map and callbacks with the same key.
     */
    private ConcurrentHashMap<String, PlayerViews> viewBindings;
    /**
     * True while the user drags a seek bar. onTimeUpdate then leaves the progress and current-time
     * text alone, so the thumb is not pulled back to the playing position under the finger.
     */
    private boolean seeking;

    /**
     * Two-level registry: the outer key is the screen key used by unbind, and the inner key lets
     * one screen hold several listeners, each replaced when added again with the same indexKey.
     */
    private ConcurrentHashMap<String, ConcurrentHashMap<String, PlaybackStateListener>> callbacks;

    /**
     * Each state event goes to every listener in every inner map, skipping null maps and
     * listeners. ConcurrentHashMap iterators are weakly consistent, so adding or removing a
     * listener during dispatch does not throw, though that listener may or may not be called this
     * round.
     */
    private PlaybackStateListener playStateCallback = new PlaybackStateListener() {
        @Override
        public void onReady() {
            Iterator<?> iter = callbacks.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry entry = (Map.Entry) iter.next();
                ConcurrentHashMap map = (ConcurrentHashMap) entry.getValue();
                if (map != null) {
                    Iterator<?> mapIter = map.entrySet().iterator();
                    while (mapIter.hasNext()) {
                        Map.Entry val = (Map.Entry) mapIter.next();
                        PlaybackStateListener listener = (PlaybackStateListener) val.getValue();
                        if (listener != null) {
                            listener.onReady();
                        }
                    }
                }
            }
        }

        @Override
        public void onPaused() {
            Iterator<?> iter = callbacks.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry entry = (Map.Entry) iter.next();
                ConcurrentHashMap map = (ConcurrentHashMap) entry.getValue();
                if (map != null) {
                    Iterator<?> mapIter = map.entrySet().iterator();
                    while (mapIter.hasNext()) {
                        Map.Entry val = (Map.Entry) mapIter.next();
                        PlaybackStateListener listener = (PlaybackStateListener) val.getValue();
                        if (listener != null) {
                            listener.onPaused();
                        }
                    }
                }
            }
        }

        @Override
        public void onError() {
            Iterator<?> iter = callbacks.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry entry = (Map.Entry) iter.next();
                ConcurrentHashMap map = (ConcurrentHashMap) entry.getValue();
                if (map != null) {
                    Iterator<?> mapIter = map.entrySet().iterator();
                    while (mapIter.hasNext()) {
                        Map.Entry val = (Map.Entry) mapIter.next();
                        PlaybackStateListener listener = (PlaybackStateListener) val.getValue();
                        if (listener != null) {
                            listener.onError();
                        }
                    }
                }
            }
        }

        @Override
        public void onPlaybackComplete() {
            Iterator<?> iter = callbacks.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry entry = (Map.Entry) iter.next();
                ConcurrentHashMap map = (ConcurrentHashMap) entry.getValue();
                if (map != null) {
                    Iterator<?> mapIter = map.entrySet().iterator();
                    while (mapIter.hasNext()) {
                        Map.Entry val = (Map.Entry) mapIter.next();
                        PlaybackStateListener listener = (PlaybackStateListener) val.getValue();
                        if (listener != null) {
                            listener.onPlaybackComplete();
                        }
                    }
                }
            }
        }
    };

    /**
     * Forwards position and completion events to playListener when one is set. The controller
     * keeps this fixed wrapper while setPlayListener replaces or clears the target.
     */
    private ProgressListener playerListener = new ProgressListener() {
        @Override
        public void onPositionUpdate(String key, int position) {
            if (playListener != null) {
                playListener.onPositionUpdate(key, position);
            }
        }

        @Override
        public void onPlayComplete(String key, int playType) {
            if (playListener != null) {
                playListener.onPlayComplete(key, playType);
            }
        }
    };

    private ProgressListener playListener;

    private VoicePlayer() {

        viewBindings = new ConcurrentHashMap<String, PlayerViews>();
        callbacks = new ConcurrentHashMap<String, ConcurrentHashMap<String, PlaybackStateListener>>();

        // Listeners are attached before createPlayer. progressCallback and focusListener are
        // declared below the constructor, but as field initializers they are already assigned when
        // this body runs.
        player = new PlayerController(null);
        player.setPlaybackListener(playStateCallback);
        player.setTimeListener(progressCallback);
        player.setProgressListener(playerListener);
        player.createPlayer();
        audioManager = (AudioManager) CommonLib.appContext.getSystemService(Context.AUDIO_SERVICE);

    }

    public static VoicePlayer getInstance() {
        if (instance == null) {
            synchronized (VoicePlayer.class) {
                if (instance == null) {
                    instance = new VoicePlayer();
                }
            }
        }
        return instance;
    }

    public void setPlayListener(ProgressListener listener) {
        playListener = listener;
    }

    /**
     * A null item is ignored and leaves the current item and playback untouched. Otherwise focus
     * is requested first, and the controller receives the key from getPlayKey together with the
     * track's play type.
     */
    public void play(VoiceTrack item, int position) {
        if (item == null) {
            return;
        }
        requestAudioFocus();
        currentItem = item;
        String key = getPlayKey(currentItem);
        String uri = currentItem.getUrl();
        // prefer a downloaded copy of the chapter when one exists
        if (VoiceFileNames.fileExists(currentItem.getBookId(), currentItem.getChapterId())) {
            uri = VoiceFileNames.getFileUri(currentItem.getBookId(), currentItem.getChapterId());
            currentItem.setLocal(true);
        }
        player.loadMedia(uri, position, key, currentItem.getPlayType());
        resetViews();
        // Posted after loading, carrying the item's user-action flag.
        EventBus.getDefault().post(new UserActionEvent(item.isUserAction()));

    }

    /**
     * Gives "bookId:chapterId" (book "b12", chapter 7 gives "b12:7") when a book id is present and
     * the chapter is non-zero, otherwise the URL. item must be non-null.
     */
    public String getPlayKey(VoiceTrack item) {
        if (!TextUtils.isEmpty(item.getBookId()) && item.getChapterId() != 0) {
            return  item.getBookId() + ":" + item.getChapterId();
        } else {
            return item.getUrl();
        }
    }

    public void resume() {
        // Clearing the flag stops a later focus gain from resuming a second time.
        pausedByFocus = false;
        player.startPlayback();
    }

    /**
     * Runs on the calling thread, which must be the UI thread, as for every PlayerController call.
     */
    public void pause() {
        // The focus listener calls this and then sets pausedByFocus back to true, so only
        // focus-driven pauses stay marked.
        pausedByFocus = false;
        player.pause();
    }

    public void pausePlayer(final boolean showNotification) {
        player.pause(showNotification);
    }

    private void updateViews(TextView currentTime, TextView totalTime, SeekBar seekBar) {
        if (player != null) {
            player.updateProgressViews(currentTime, totalTime, seekBar);
        }
    }

    /**
     * Registering again with the same key replaces the earlier views. The views are filled at once
     * from the controller, and the seek bar and play button drive the shared controller, so every
     * bound screen controls the same playback.
     */
    public void bindPlayer(String key, TextView currentTime, TextView totalTime, SeekBar seekBar,
                           View playButton) {

        viewBindings.put(key, new PlayerViews(currentTime, totalTime, seekBar, playButton));
        updateViews(currentTime, totalTime, seekBar);
        if (seekBar != null) {
            seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    if (fromUser) {
                        // While dragging, the time text of every bound screen follows the thumb,
                        // not only the screen being dragged.
                        Iterator<?> iter = viewBindings.entrySet().iterator();
                        while (iter.hasNext()) {
                            Map.Entry entry = (Map.Entry) iter.next();
                            PlayerViews view = (PlayerViews) entry.getValue();
                            if (view.currentTime != null) {
                                view.currentTime.setText(TimeFormatter.formatDuration(progress));
                            }
                        }
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                    seeking = true;
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    seeking = false;
                    // Playback starts before the seek, so releasing the thumb while paused also
                    // resumes playing.
                    if (!player.isPlaying()) {
                        player.startPlayback();
                    }
                    // seek bar progress is in seconds, the player expects milliseconds
                    player.seekTo(seekBar.getProgress() * 1000);
                }
            });
        }
        if (playButton != null) {
            playButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (player.isPlaying()) {
                        player.pause();
                    } else {
                        player.startPlayback();
                    }
                }
            });
        }
    }

    /**
     * Sets every bound seek bar's progress and buffer to 0 and both time labels to the initial
     * string before the new track reports any times.
     */
    private void resetViews() {
        Iterator<?> it = viewBindings.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, PlayerViews> entry = (Map.Entry<String, PlayerViews>) it.next();
            PlayerViews views = entry.getValue();
            if (views.seekBar != null) {
                views.seekBar.setProgress(0);
                views.seekBar.setSecondaryProgress(0);
            }
            if (views.currentTime != null) {
                views.currentTime.setText(CommonLib.appContext.getString(R.string.voice_time_init_string));
            }
            if (views.totalTime != null) {
                views.totalTime.setText(CommonLib.appContext.getString(R.string.voice_time_init_string));
            }
        }
    }

    /**
     * Creates the inner map on first use of key; a listener added under an existing indexKey
     * replaces the old one.
     */
    public void addCallback(String key, String indexKey, PlaybackStateListener listener) {
        ConcurrentHashMap<String, PlaybackStateListener> map;
        if (callbacks.containsKey(key)) {
            map = callbacks.get(key);
        } else {
            map = new ConcurrentHashMap<>();
            callbacks.put(key, map);
        }
        map.put(indexKey, listener);
    }

    /**
     * Drops the inner map once its last listener is gone, so callbacks keeps no empty entries.
     */
    public void removeCallback(String key, String indexKey) {
        if (callbacks.containsKey(key)) {
            ConcurrentHashMap<String, PlaybackStateListener> map = callbacks.get(key);
            if (map != null) {
                map.remove(indexKey);
                if (map.size() == 0) {
                    callbacks.remove(key);
                }
            }
        }

    }

    /**
     * Removes the screen's views and every state listener under the same key in one step, so
     * individual indexKeys need no separate removal.
     */
    public void unbind(String key) {
        viewBindings.remove(key);
        callbacks.remove(key);
    }

    /**
     * Uses the same rule as getPlayKey: an empty book id or chapter 0 never matches. For example,
     * a track keyed by its URL always gives false.
     */
    public boolean isCurrent(String bookId, long chapterId) {
        return currentItem != null && !TextUtils.isEmpty(bookId) && chapterId != 0
                && bookId.equals(currentItem.getBookId()) && chapterId == currentItem.getChapterId();
    }

    public String getCover() {
        return currentItem == null ? null : currentItem.getCover();
    }

    public String getBookId() {
        return currentItem == null ? null : currentItem.getBookId();
    }

    public VoiceTrack getCurrentItem() {
        return currentItem;
    }

    /**
     * -1 stands for no controller; otherwise the controller's value is returned unchanged.
     */
    public long getRemainingTime() {
        return player != null ? player.getRemainingTime() : -1;
    }

    /**
     * Both callbacks write to every bound screen. buffered goes to secondary progress, and
     * onTimeUpdate sets the max from duration on each tick, so each seek bar measures position
     * against the current track's length.
     */
    private PlaybackTimeListener progressCallback = new PlaybackTimeListener() {
        @Override
        public void onBufferedUpdate(int buffered) {
            Iterator<?> iter = viewBindings.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry entry = (Map.Entry) iter.next();
                PlayerViews view = (PlayerViews) entry.getValue();
                if (view.seekBar != null) {
                    view.seekBar.setSecondaryProgress(buffered);
                }
            }
        }

        @Override
        public void onTimeUpdate(int duration, int position, int buffered, String currentText,
                                 String totalText) {
            Iterator<?> iter = viewBindings.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry entry = (Map.Entry) iter.next();
                PlayerViews view = (PlayerViews) entry.getValue();
                if (view.seekBar != null) {
                    view.seekBar.setMax(duration);
                    if (!seeking) {
                        view.seekBar.setProgress(position);
                    }
                    view.seekBar.setSecondaryProgress(buffered);
                }
                if (view.currentTime != null && !seeking) {
                    view.currentTime.setText(currentText);
                }
                if (view.totalTime != null) {
                    view.totalTime.setText(totalText);
                }
            }

        }
    };
    /**
     * Package-private flag that is true only after a focus loss paused running playback; resume()
     * and pause() clear it.
     */
    boolean pausedByFocus = false;

    public boolean isPlaying() {
        return player.isPlaying();
    }

    private AudioManager audioManager;
    /**
     * A focus gain resumes only when the flag is set. A permanent loss also abandons focus, so no
     * gain arrives until play() requests focus again; transient losses keep the request and wait
     * for a gain.
     */
    private AudioManager.OnAudioFocusChangeListener focusListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_GAIN: {
                    LogUtils.log("AudioManager.AUDIOFOCUS_GAIN");
                    if (pausedByFocus) {
                        resume();
                    }
                }
                break;
                case AudioManager.AUDIOFOCUS_LOSS: {
                    LogUtils.log("AudioManager.AUDIOFOCUS_LOSS");
                    abandonAudioFocus();
                    if (isPlaying()) {
                        // Only playback that was running is marked, so a track the user had
                        // already paused stays paused when focus returns.
                        pause();
                        pausedByFocus = true;
                    }
                }
                break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT: {
                    LogUtils.log("AudioManager.AUDIOFOCUS_LOSS_TRANSIENT");
                    if (isPlaying()) {
                        pause();
                        pausedByFocus = true;
                    }
                }
                break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK: {
                    // ducking is handled like a transient loss, then falls through to the log below
                    if (isPlaying()) {
                        pause();
                        pausedByFocus = true;
                    }
                }
                default: {
                    LogUtils.log("AudioManager. onAudioFocusChange UNKNOWN:" + focusChange);
                }

                break;
            }
        }
    };

    public void abandonAudioFocus() {
        if (audioManager != null) {
            audioManager.abandonAudioFocus(focusListener);
        }
    }

    /**
     * Requests lasting focus on the music stream. The result is not examined, so play() loads the
     * media either way.
     */
    public void requestAudioFocus() {
        if (audioManager != null) {
            audioManager.requestAudioFocus(focusListener, AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN);
        }
    }

    /**
     * Does nothing when no controller exists; otherwise the listener is handed straight to the
     * controller.
     */
    public void setStateListener(NetworkStateListener listener) {
        if (player != null) {
            player.setNetworkListener(listener);
        }
    }

    /**
     * Gives up focus and clears the singleton, so the next getInstance builds a new VoicePlayer
     * with a fresh controller, empty registries and no current item.
     */
    public void release() {
        abandonAudioFocus();
        instance = null;
    }
}
