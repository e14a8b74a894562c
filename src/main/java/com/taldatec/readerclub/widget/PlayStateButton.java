/*
 * Image button that shows an animated icon while VoicePlayer is playing and a static icon
 * otherwise, and on click reopens current or last-played audio. bind must be called before use: it
 * stores the activity used for navigation and image loading, applies the theme, sets the click
 * listener and registers for playback callbacks. Player callbacks and setTheme all funnel into
 * setState, which picks the image for the current theme on the UI thread. The BLACK theme animates
 * by loading an asset GIF with ImageLoader; the WHITE theme runs a frame AnimationDrawable.
 */
package com.taldatec.readerclub.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.solrovia.commonlib.utils.ImageLoader;
import com.solrovia.commonlib.utils.ThreadUtils;
import com.solrovia.commonlib.voice.VoiceTrack;
import com.solrovia.commonlib.voice.VoicePlayer;
import com.solrovia.commonlib.voice.PlayerController;
import com.taldatec.readerclub.R;
import com.taldatec.readerclub.util.UrlRouter;
import com.taldatec.readerclub.db.UserDbManager;

public class PlayStateButton extends ImageView {

    /**
     * Static icon for the current theme, shown whenever playback is not running.
     */
    private int iconRes;
    private PlayTheme theme;
    /**
     * Asset GIF shown only for the BLACK theme while playing.
     */
    private final String playingGifUrl = "file:///android_asset/icon_playbtn_playing.gif";

    public enum PlayTheme {
        WHITE,
        BLACK,
    }

    /**
     * Uses activityContext, so it only works after bind has set it.
     */
    class PlayClickListener implements OnClickListener {

        @Override
        public void onClick(View v) {
            // 获取正在播放的音频
            VoiceTrack currentPlayItem = VoicePlayer.getInstance().getCurrentItem();
            if (currentPlayItem != null) {
                UrlRouter.openChapterAutoPlay(activityContext, currentPlayItem.getBookId(),
                        currentPlayItem.getChapterId(), false, currentPlayItem.getPlaceId());
            } else {
                //如果当前没有音频播放就,检测缓存里是否存在上次播放的音频
                //如果存在,根据保存的id打开该书本自动播放,如果不存在就提示没有播放记录
                VoiceTrack cacheTrack = UserDbManager.getInstance().getObject("KEY_VOICE_DATA",
                        VoiceTrack.class);
                if (cacheTrack != null) {
                    UrlRouter.openBookWithAutoPlay(activityContext, cacheTrack.getBookId(), false, cacheTrack.getPlaceId());
                } else {
                    Toast.makeText(activityContext, R.string.no_play_record, Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Frame animation for the WHITE theme, created on first need and reused for later starts and
     * stops.
     */
    AnimationDrawable animationDrawable;
    private PlayClickListener clickListener;
    private Context activityContext;

    public PlayStateButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        iconRes = R.drawable.icon_playbtn_default;
        // BLACK is the default until bind or setTheme picks a theme.
        theme = PlayTheme.BLACK;
    }

    public PlayStateButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * activityContext is set first because the click listener and the GIF load in setState both
     * use it. The playback callback is registered under the activity's class name, with this
     * class's name as index so it does not replace the activity's own listener.
     */
    public void bind(Activity activity, PlayTheme theme) {
        this.activityContext = activity;
        setTheme(theme);
        clickListener = new PlayClickListener();
        setOnClickListener(clickListener);

        VoicePlayer.getInstance().addCallback(activity.getClass().getName(), PlayStateButton.class.getName(), new PlayerController.PlaybackStateListener() {
            @Override
            public void onReady() {
                setState(true);
            }

            @Override
            public void onPlaybackComplete() {
                setState(false);
            }

            @Override
            public void onPaused() {
                setState(false);
            }

            @Override
            public void onError() {
            }
        });
    }

    /**
     * Shortcut that binds with the BLACK theme.
     */
    public void bind(Activity activity) {
        bind(activity, PlayTheme.BLACK);
    }

    public void setTheme(PlayTheme theme) {
        if (theme == PlayTheme.BLACK) {
            iconRes = R.drawable.icon_playbtn_default;
        } else if (theme == PlayTheme.WHITE) {
            iconRes = R.drawable.icon_playbtn_white;
            if (animationDrawable == null) {
                animationDrawable = (AnimationDrawable) getResources().getDrawable(R.drawable.playbtn_playing_white);
            }
        }
        this.theme = theme;

        // Redraws at once from the player's current state, so a theme change while audio plays
        // shows the playing animation without waiting for a callback.
        setState(VoicePlayer.getInstance().isPlaying());
    }


    /**
     * Every image change goes through ThreadUtils.runOnUiThread, whether it comes from bind, setTheme or a
     * player callback. playing is final so the Runnable can read it.
     */
    private void setState(final boolean playing) {
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //切换背景
                if (playing) {
                    if (theme == PlayTheme.BLACK) {
                        iconRes = R.drawable.icon_playbtn_default;
                        ImageLoader.getInstance().loadGif(activityContext, PlayStateButton.this, playingGifUrl, true);
                    } else if (theme == PlayTheme.WHITE) {
                        iconRes = R.drawable.icon_playbtn_white;
                        if (animationDrawable == null) {
                            animationDrawable = (AnimationDrawable) getResources().getDrawable(R.drawable.playbtn_playing_white);
                        }
                        PlayStateButton.this.setImageDrawable(animationDrawable);
                        animationDrawable.start();
                    }
                } else {
                    // Stops the WHITE animation only if it is running, since it may never have
                    // been started.
                    if (animationDrawable != null && animationDrawable.isRunning()) {
                        animationDrawable.stop();
                    }
                    // Cancels a GIF load started for the BLACK theme, so a load that finishes late
                    // cannot cover the static icon set on the next line.
                    Glide.clear(PlayStateButton.this);
                    PlayStateButton.this.setImageResource(iconRes);
                }
            }
        });
    }
}
