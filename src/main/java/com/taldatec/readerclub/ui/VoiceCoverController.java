/*
 * Drives the home page's replay cover, a rotating cover image with a status overlay that follows
 * the shared VoicePlayer. start binds views, registers with EventBus, adds a playback callback
 * keyed by voiceId and then shows the saved track's cover; stop must be called to undo both
 * registrations and cancel the spin. Playback callbacks hide the overlay and spin the cover while
 * playing, and show the overlay and stop the spin on pause or completion. EventBus user-action
 * events refresh the cover image. A tap on the cover plays, pauses or opens a page depending on
 * what is playing or saved.
 */
package com.taldatec.readerclub.ui;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import com.solrovia.commonlib.event.UserActionEvent;
import com.solrovia.commonlib.utils.ImageLoader;
import com.solrovia.commonlib.voice.PlayerController;
import com.solrovia.commonlib.voice.VoicePlayer;
import com.solrovia.commonlib.voice.VoiceTrack;
import com.taldatec.readerclub.R;
import com.taldatec.readerclub.db.UserDbManager;
import com.taldatec.readerclub.util.UrlRouter;
import com.taldatec.readerclub.voice.VoiceHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 首页，再听
 */
public class VoiceCoverController implements View.OnClickListener {

    private Activity activity;
    private ImageView statusView;
    private ImageView coverView;

    private String voiceId;
    private RotateAnimation rotateAnimation;


    public VoiceCoverController(Activity activity, String voiceId){
        this.activity = activity;
        this.voiceId = voiceId;
    }

    public void start(){
        // Without an activity or voiceId nothing is registered or bound, and coverView stays null.
        if (activity == null || TextUtils.isEmpty(voiceId)) return;
        bindViews();
        bindListeners();
        updateView();
    }

    private void bindViews() {
        // Registering here, inside start, means onVoiceState receives events only between start
        // and stop.
        EventBus.getDefault().register(this);
        coverView = (ImageView) activity.findViewById(R.id.voice_cover);
        statusView = (ImageView) activity.findViewById(R.id.home_voice_status);
    }

    private void bindListeners() {
        coverView.setOnClickListener(this);
        /**
         * 注册播放器组件，用于监听播放状态，以更新UI
         */
        VoicePlayer.getInstance().addCallback(voiceId, voiceId, new PlayerController.PlaybackStateListener() {
            @Override
            public void onReady() {
                statusView.setVisibility(View.GONE);
                startRotation();
            }

            @Override
            public void onPaused() {
                statusView.setVisibility(View.VISIBLE);
                if (rotateAnimation != null){
                    rotateAnimation.cancel();
                }
            }

            @Override
            public void onPlaybackComplete() {
                statusView.setVisibility(View.VISIBLE);
                if (rotateAnimation != null){
                    rotateAnimation.cancel();
                }
            }

            @Override
            public void onError() {

            }
        });
    }


    /**
     * 初始化封面数据
     */
    private void updateView() {
        VoiceTrack track = UserDbManager.getInstance().getObject("KEY_VOICE_DATA", VoiceTrack.class);
        if (track != null){
            ImageLoader.getInstance().displayImage(activity, coverView, track.getCover(), R.drawable.default_book);
        }
        // If audio is already playing when the controller starts, the spin begins at once instead
        // of waiting for the next onReady.
        if (VoicePlayer.getInstance().isPlaying()) {
            statusView.setVisibility(View.GONE);
            startRotation();
        }
    }

    /**
     * 封面旋转动画
     */
    public void startRotation(){
        // Built once as a full turn about the view's centre every 5000 ms, repeating forever at
        // constant speed. On later calls the running animation is cancelled first, so
        // startAnimation restarts it from 0 degrees.
        if (rotateAnimation == null){
            rotateAnimation = new RotateAnimation(0f, 360f,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            rotateAnimation.setFillAfter(true);
            rotateAnimation.setDuration(5000);
            rotateAnimation.setRepeatCount(Animation.INFINITE);
            rotateAnimation.setInterpolator(new LinearInterpolator());
        }else {
            rotateAnimation.cancel();
        }
        coverView.startAnimation(rotateAnimation);
    }

    /**
     * 接受播放事件，更新封面图片
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVoiceState(UserActionEvent event) {
        // Shows the player's current cover, falling back to default_book when it has none.
        if (!TextUtils.isEmpty(VoicePlayer.getInstance().getCover())) {
            ImageLoader.getInstance().displayImage(activity, coverView, VoicePlayer.getInstance().getCover(), R.drawable.default_book);
        } else {
            coverView.setImageResource(R.drawable.default_book);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.voice_cover:
                /**
                 * 再听逻辑
                 * 有当前播放：类型为0时跳转章节，否则切换播放/暂停
                 * 无当前播放：本地有voice_data时按类型跳转书籍或恢复播放，否则跳转默认页面
                 */
                VoiceTrack playingTrack = VoicePlayer.getInstance().getCurrentItem();
                // The chapter route receives the track's book id, chapter id and placeId along
                // with true; any other play type stays on this page.
                if (playingTrack != null){
                    if (playingTrack.getPlayType() == PlayerController.TYPE_DEFAULT){
                        UrlRouter.openChapterAutoPlay(activity, playingTrack.getBookId(), playingTrack.getChapterId(), true, playingTrack.getPlaceId());
                    }else {
                        if (VoicePlayer.getInstance().isPlaying()) {
                            VoicePlayer.getInstance().pause();
                        } else {
                            VoicePlayer.getInstance().resume();
                        }
                    }
                }else {
                    // This is the same KEY_VOICE_DATA track that updateView used for the cover. A
                    // TYPE_DEFAULT track reopens its book with auto-play, and other types are
                    // handed straight to VoiceHelper.playTrack.
                    VoiceTrack savedTrack = UserDbManager.getInstance().getObject("KEY_VOICE_DATA", VoiceTrack.class);
                    if (savedTrack != null){
                        if (savedTrack.getPlayType() == PlayerController.TYPE_DEFAULT){
                            UrlRouter.openBookWithAutoPlay(activity, savedTrack.getBookId(), true, savedTrack.getPlaceId());
                        }else {
                            VoiceHelper.playTrack(savedTrack);
                        }
                    }else {
                        UrlRouter.openMoreByType(activity, "0", "2", 0);
                    }
                }
                break;
        }
    }

    public void stop(){
        // Undoes start in reverse order: first the player binding keyed by voiceId, then the
        // EventBus subscription, then any running spin.
        VoicePlayer.getInstance().unbind(voiceId);
        EventBus.getDefault().unregister(this);
        if (rotateAnimation != null) {
            rotateAnimation.cancel();
        }
    }

}
