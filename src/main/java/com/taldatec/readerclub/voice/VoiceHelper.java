/*
 * Connects the shared VoicePlayer to chapter lookup, payment, downloads and progress storage.
 * registerListeners installs the playback, progress, network and media-button listeners, and these
 * drive the rest. A finished chapter or a next/previous key either steps through the locally
 * downloaded chapter list or asks the server for the adjacent chapter. Server replies give a
 * PayInfo that is played or downloaded at once, loaded after a local paid check, or sent to the
 * pay dialog. Progress is stored under "bookId:chapterId" and throttled through the shared
 * lastProgress.
 */
package com.taldatec.readerclub.voice;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.solrovia.commonlib.db.DbManager;
import com.solrovia.commonlib.db.entity.BookRecord;
import com.solrovia.commonlib.db.entity.VoiceRecord;
import com.solrovia.commonlib.event.BuySuccessEvent;
import com.solrovia.commonlib.event.DownloadChangedEvent;
import com.solrovia.commonlib.utils.DeviceUtils;
import com.solrovia.commonlib.utils.LogUtils;
import com.solrovia.commonlib.utils.ThreadUtils;
import com.solrovia.commonlib.voice.PlayerController;
import com.solrovia.commonlib.voice.SleepTimer;
import com.solrovia.commonlib.voice.VoiceFileNames;
import com.solrovia.commonlib.voice.VoiceNotificationManager;
import com.solrovia.commonlib.voice.VoicePlayer;
import com.solrovia.commonlib.voice.VoiceTrack;
import com.solrovia.commonlib.widget.LoadingView;
import com.taldatec.callback.JsonResponseCallback;
import com.taldatec.download.task.DownloadManager;
import com.taldatec.net.core.error.RequestError;
import com.taldatec.util.ResponseChecker;
import com.taldatec.readerclub.R;
import com.taldatec.readerclub.ReaderClubApp;
import com.taldatec.readerclub.account.AccountApi;
import com.taldatec.readerclub.album.AllowDialog;
import com.taldatec.readerclub.album.model.BuyInfo;
import com.taldatec.readerclub.album.request.BatchBuyRequest;
import com.taldatec.readerclub.db.BookEntry;
import com.taldatec.readerclub.db.VoiceProgress;
import com.taldatec.readerclub.db.UserDbManager;
import com.taldatec.readerclub.detail.PayTipDialog;
import com.taldatec.readerclub.detail.model.PayInfo;
import com.taldatec.readerclub.detail.request.ChapterInfoRequest;
import com.taldatec.readerclub.detail.request.ChapterOpRequest;
import com.taldatec.readerclub.protocol.Responses;
import com.taldatec.readerclub.recharge.RechargeActivity;
import com.taldatec.readerclub.setting.NoWifiControlDialog;
import com.taldatec.readerclub.setting.SettingPrefs;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

public class VoiceHelper {

    /**
     * Only onPlaybackComplete acts; it decides between stopping for the sleep timer and advancing
     * to the next chapter.
     */
    private static PlayerController.PlaybackStateListener playbackListener = new PlayerController.PlaybackStateListener() {

        @Override
        public void onReady() {
        }

        @Override
        public void onPaused() {
        }

        @Override
        public void onError() {
        }

        @Override
        public void onPlaybackComplete() {
            VoiceTrack voiceTrack = VoicePlayer.getInstance().getCurrentItem();
            // Advance needs a book id and a non-zero chapter id. Tracks without them, such as
            // URL-only tracks, simply stop.
            if (voiceTrack != null
                    && !TextUtils.isEmpty(voiceTrack.getBookId())
                    && voiceTrack.getChapterId() != 0) {
                // 定时模式为播完当前章节时停止
                if(SleepTimer.getInstance().getMode()==1){
                    SleepTimer.getInstance().onTimerFinished();
                }else{
                    // Downloaded tracks advance through the local record list. The others ask the
                    // server, with userAction and needPause both false, so a failure during
                    // automatic advance does not pause.
                    if (voiceTrack.isFromDownloadManager()) {
                        playAdjacentChapter(voiceTrack.getBookId(), voiceTrack.getChapterId(), false, false);
                    } else {
                        requestChapterPlay(ReaderClubApp.appContext, voiceTrack.getBookId(), voiceTrack.getChapterId(), voiceTrack.getPlaceId(), false, false);
                    }
                }
            }
        }
    };

    private static PlayerController.ProgressListener progressListener = new PlayerController.ProgressListener() {

        @Override
        public void onPositionUpdate(String key, int progress) {
            // Throttled through saveProgress, so most position updates are not written.
            saveProgress(key, progress, false);
        }

        @Override
        public void onPlayComplete(String key, int progress) {
            if (!TextUtils.isEmpty(key)) {
                // Written with the finished flag set and without the threshold check. The next
                // play of this key therefore starts from 0, because the play methods ignore
                // finished records.
                VoiceProgress progressRecord = new VoiceProgress(key,
                        progress, true);
                UserDbManager.getInstance().saveProgress(progressRecord);
                lastProgress = progress;
                LogUtils.debug("更新进度结束：" + "progress:" + progress + ",key:" + key);
            }
        }
    };

    private static PlayerController.NetworkStateListener networkListener = new PlayerController.NetworkStateListener() {
        @Override
        public void onNetworkTypeChanged(int state) {
            // Only when state is 1, streaming is allowed only on Wi-Fi and playback is running.
            // Local files keep playing; anything else is paused and the dialog is shown.
            if (state == 1
                    && !SettingPrefs.isNoWifiControl(ReaderClubApp.appContext)
                    && VoicePlayer.getInstance().isPlaying()){
                if(VoicePlayer.getInstance().getCurrentItem() == null ||
                        !VoicePlayer.getInstance().getCurrentItem().isLocal()) {
                    VoicePlayer.getInstance().pause();
                    NoWifiControlDialog.start(ReaderClubApp.appContext);
                }
            }
        }

        @Override
        public boolean isNetworkAvailable() {
            boolean networkAvailable = true;
            if (DeviceUtils.isMobileNetwork(ReaderClubApp.appContext)&& !SettingPrefs.isNoWifiControl(ReaderClubApp.appContext)) {
                if(VoicePlayer.getInstance().getCurrentItem() == null ||
                        !VoicePlayer.getInstance().getCurrentItem().isLocal()) {
                    networkAvailable = false;
                    NoWifiControlDialog.start(ReaderClubApp.appContext);
                }
            }
            return networkAvailable;

        }
    };

    private static MediaButtonManager.MediaButtonCallback mediaButtonCallback  = new MediaButtonManager.MediaButtonCallback() {

		@Override
		public void onPrevious() {
			VoiceTrack voiceTrack =VoicePlayer.getInstance().getCurrentItem();
			// Skipping is refused for tracks without a book or chapter and for single-play tracks.
			// needPause is true, so a missing neighbour or error 10001 pauses playback.
			if (voiceTrack != null
					&& !TextUtils.isEmpty(voiceTrack.getBookId())
					&& voiceTrack.getChapterId() != 0 
					&& voiceTrack.getPlayType()!=VoiceConstants.PLAY_TYPE_SINGLE) {
			    if (voiceTrack.isFromDownloadManager()) {
					playAdjacentChapter(voiceTrack.getBookId(),voiceTrack.getChapterId(),true,true);
				} else {
					requestChapterPlay(ReaderClubApp.appContext,voiceTrack.getBookId(),voiceTrack.getChapterId(),voiceTrack.getPlaceId(),true,true);
				}
			}
		}
		
		@Override
		public void onNext() {
			VoiceTrack voiceTrack =VoicePlayer.getInstance().getCurrentItem();
			if (voiceTrack != null
					&& !TextUtils.isEmpty(voiceTrack.getBookId())
					&& voiceTrack.getChapterId() != 0 
					&& voiceTrack.getPlayType()!=VoiceConstants.PLAY_TYPE_SINGLE) {
			    if (voiceTrack.isFromDownloadManager()) {
					playAdjacentChapter(voiceTrack.getBookId(),voiceTrack.getChapterId(),false,true);
				} else {
					requestChapterPlay(ReaderClubApp.appContext,voiceTrack.getBookId(),voiceTrack.getChapterId(),voiceTrack.getPlaceId(),false,true);
				}
			}
		}

		@Override
		public void onPlayPause() {
			// Does nothing when no track is loaded, so a key press cannot start playback from an
			// empty player.
			if(VoicePlayer.getInstance().getCurrentItem()!=null){
				if(VoicePlayer.getInstance().isPlaying()){
					  VoicePlayer.getInstance().pause();
			    }else{
					  VoicePlayer.getInstance().resume();
				}
			}
			
		}
	};

    /**
     * Last progress value written, shared by both progress callbacks and by every key. A switch of
     * chapter is therefore compared against the previous chapter's value.
     */
    private static int lastProgress = 0;

    public static void registerListeners() {
        VoicePlayer.getInstance().addCallback(VoiceHelper.class.getName(),
                VoiceHelper.class.getName(), playbackListener);
        VoicePlayer.getInstance().setPlayListener(progressListener);
        VoicePlayer.getInstance().setStateListener(networkListener);
        MediaButtonManager.getInstance().register(mediaButtonCallback);
    }

    /**
     * Example: with lastProgress 100, a progress of 105 is skipped and 110 is saved. A backward
     * seek to 90 also saves, because the difference is absolute. Within this class force is always
     * false.
     */
    private static void saveProgress(String key, int progress, boolean force) {
        if (Math.abs(progress - lastProgress) >= 10 || force) {
            if (!TextUtils.isEmpty(key)) {
                VoiceProgress progressRecord = new VoiceProgress(key,
                        progress, false);
                UserDbManager.getInstance().saveProgress(progressRecord);
                lastProgress = progress;
                LogUtils.debug("更新进度：" + "progress:" + progress + ",key:" + key);
            }
        }
    }

    public static void requestChapterAction(final Context context, String bookId, long chapterId, final VoiceAction action, final int placeId, final boolean userAction) {
        // Operation 0 here, while requestChapterPlay sends 1 or 2 depending on userAction.
        ChapterOpRequest request = new ChapterOpRequest(bookId, chapterId, 0, placeId);
        request.execute(new JsonResponseCallback() {
            @Override
            public void onResult(Object _info) {
                onSuccess((Responses.PayInfoResponse) _info);
            }

            public void onSuccess(Responses.PayInfoResponse response) {
                if (!ResponseChecker.isEmptyResponse(response)) {
                    // Only the first element is used; the empty check before it keeps get(0)
                    // within range.
                    final PayInfo payInfo = response.getResponseObject().get(0);
                    payInfo.setUserAction(userAction);
                    // When confirmation is needed, a book already marked paid in the user database
                    // is loaded directly. Its callback posts BuySuccessEvent, because
                    // loadChapterInfo posts it only when no callback is given.
                    if (payInfo.isNeedConfirm()) {
                        boolean paied = false;
                        if (!TextUtils.isEmpty(payInfo.getBookId())) {
                            BookEntry bookEntry = UserDbManager.getInstance().findBook(payInfo.getBookId());
                            if (bookEntry != null) {
                                paied = bookEntry.isPaid();
                            }
                        }
                        if (paied) {
                            loadChapterInfo(context, payInfo, null, action, placeId, new JsonResponseCallback() {
                                @Override
                                public void onResult(Object _info) {
                                    onSuccess((Responses.VoiceInfoResponse)_info);
                                }

                                public void onSuccess(Responses.VoiceInfoResponse response) {
                                    EventBus.getDefault().post(new BuySuccessEvent(payInfo.getBookId()));
                                }

                                @Override
                                public void onFailure(RequestError error) {
                                }
                            });
                        } else {
                            PayTipDialog.launch(context, payInfo, false, action, placeId);
                        }
                    } else {
                        // PayInfo is passed where a VoiceTrack is expected, so the server reply
                        // itself becomes the track to play or download.
                        VoiceAction.handleAction(context, action, payInfo);
                    }
                }
            }

            @Override
            public void onFailure(RequestError error) {
                showError(context, error);
            }
        });
    }

    /**
     * needPause is true from media-key calls and false from automatic advance; it only controls
     * pausing on error 10001.
     */
    public static void requestChapterPlay(final Context context, String bookId,long chapterId, final int placeId, boolean userAction,final boolean needPause) {
        int op = userAction ? 1 : 2;
        ChapterOpRequest request = new ChapterOpRequest(bookId, chapterId, op, placeId);
        request.execute(new JsonResponseCallback() {
            @Override
            public void onResult(Object _info) {
                onSuccess((Responses.PayInfoResponse) _info);
            }

            public void onSuccess(Responses.PayInfoResponse response) {
                if (!ResponseChecker.isEmptyResponse(response)) {
                    PayInfo payInfo = response.getResponseObject().get(0);
                    // Always false here, whatever userAction was, so the track played from this
                    // path never carries the user-action mark.
                    payInfo.setUserAction(false);
                    if (payInfo.isNeedConfirm()) {
                        boolean paied = false;
                        if (!TextUtils.isEmpty(payInfo.getBookId())) {
                            BookEntry bookEntry = UserDbManager.getInstance().findBook(payInfo.getBookId());
                            if (bookEntry != null) {
                                paied = bookEntry.isPaid();
                            }
                        }
                        if(paied){
                        	// A null callback makes loadChapterInfo post BuySuccessEvent itself.
                        	loadChapterInfo(context,payInfo,null,VoiceAction.PLAY,placeId, null);
                        }else{
                        	// The third argument is true here, whereas requestChapterAction and
                        	// checkPayTip pass false.
                        	PayTipDialog.launch(context, payInfo, true, VoiceAction.PLAY, placeId);
                        }
                    } else {
                        playTrack(payInfo);
                    }
                }
            }

            @Override
            public void onFailure(RequestError error) {
                showError(context, error);
                // Error 10001 pauses only calls that came from media keys; during automatic
                // advance the current state is kept.
                if(needPause&&error.code==10001){
                	if(VoicePlayer.getInstance().isPlaying()){
                	     VoicePlayer.getInstance().pause();
                	}
                }
            }
        });
    }

    private static void playAdjacentChapter(String bookId, long chapterId, boolean previous ,boolean needPause) {
        // Tracks whether a neighbour was started, so that the pause below runs only when nothing
        // new plays.
        boolean hasPlay = false;

        BookRecord bookRecord = DbManager.getInstance().loadBookRecord(bookId);

        if (bookRecord != null) {
            List<VoiceRecord> voiceRecordList = bookRecord.getVoiceRecords();
            // Order comes from the stored voice record list. Example: chapters [5, 7, 9] with
            // current chapter 7 give 5 for previous and 9 for next. With current chapter 9, next
            // finds nothing.
            for (int i = 0; i < voiceRecordList.size(); i++) {
                if (voiceRecordList.get(i).getChapterId() == chapterId) {
                    if (previous) {
                        if (i > 0 && (i - 1 < voiceRecordList.size())) {
                            VoiceRecord voiceRecord = voiceRecordList.get(i - 1);
                            // Neighbours are played as downloaded tracks with placeId 0, so the
                            // next completion stays on this local path.
                            playLocalChapter(voiceRecord.getBookId(), voiceRecord.getChapterId(), bookRecord.getBookName(), voiceRecord.getTitle(), bookRecord.getCover(), 0, true, true);
                            hasPlay = true;
                        }
                    } else {
                        if (i + 1 < voiceRecordList.size()) {
                            VoiceRecord voiceRecord = voiceRecordList.get(i + 1);
                            playLocalChapter(voiceRecord.getBookId(), voiceRecord.getChapterId(), bookRecord.getBookName(), voiceRecord.getTitle(), bookRecord.getCover(), 0, true, true);
                            hasPlay = true;
                        }
                    }
                    // Stops after the first record with a matching chapter id. If the id is
                    // missing from the list, nothing plays.
                    break;
                }
            }
        }

        if (!hasPlay && needPause) {
            if (VoicePlayer.getInstance().isPlaying()) {
                VoicePlayer.getInstance().pause();
            }
        }
    }

    public static void loadChapterInfo(final Context context, final PayInfo track, final LoadingView loadingView, final VoiceAction action, final int placeId, final JsonResponseCallback<Responses.VoiceInfoResponse> callback) {
        if (loadingView != null) {
            // Loading state 1 is set before the request, and state 4 on both success and failure.
            loadingView.setState(1);
        }

        ChapterInfoRequest request = new ChapterInfoRequest(track.getBookId(), track.getChapterId(), placeId);
        request.execute(new JsonResponseCallback() {
            @Override
            public void onResult(Object _info) {
                onSuccess((Responses.VoiceInfoResponse) _info);
            }

            public void onSuccess(Responses.VoiceInfoResponse response) {
                if (loadingView != null) {
                    loadingView.setState(4);
                }

                // User info is synced after every successful response, even an empty one, since
                // loading a chapter may have charged the account.
                AccountApi.syncUserInfo();

                if (!ResponseChecker.isEmptyResponse(response)) {
                    VoiceTrack _track = response.getResponseObject().get(0);
                    // Carries the user-action mark from the PayInfo over to the freshly fetched
                    // track before the action runs.
                    _track.setUserAction(track.isUserAction());
                    VoiceAction.handleAction(context, action, _track);
                    if (callback != null) {
                        callback.onResult(response);
                    } else {
                        // Silent buys are announced here; callers with a callback post it.
                        EventBus.getDefault().post(new BuySuccessEvent(track.getBookId()));
                    }
                }
            }

            @Override
            public void onFailure(RequestError error) {
                if (loadingView != null) {
                    loadingView.setState(4);
                }
                showError(context, error);
                // Code 10011 also opens the recharge screen; from the application context
                // (automatic advance, media keys) it opens in a new task.
                if (error.code == 10011) {
                    Intent intent = new Intent(context, RechargeActivity.class);
                    if (!(context instanceof Activity)) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    context.startActivity(intent);
                }

                if (callback != null) {
                    // The error toast and any recharge screen come first; only then is the
                    // caller's callback told of the failure.
                    callback.onFailure(error);
                }
            }
        });
    }

    public static void playLocalChapter(String bookId, long chapterId,String bookName, String title, String coverUrl, int placeId ,boolean userAction, boolean fromDownloadManager) {
        VoiceTrack track = new VoiceTrack();
        track.setBookId(bookId);
        track.setName(title);
        track.setCover(coverUrl);
        track.setChapterId(chapterId);
        track.setBookName(bookName);
        // Points at the downloaded file and marks the track local, which exempts it from the
        // mobile-network checks in networkListener.
        track.setUrl(VoiceFileNames.getFileUri(bookId, chapterId));
        track.setPlaceId(placeId);
        track.setUserAction(userAction);
        track.setFromDownloadManager(fromDownloadManager);
        track.setLocal(true);

        int progress = 0;

        if (track != null && !TextUtils.isEmpty(track.getBookId()) && track.getChapterId() != 0) {
            // Example: book "b1", chapter 42 give key "b1:42", the same key that onPositionUpdate
            // saves under. An unfinished record resumes there; a finished one restarts at 0.
            String key = track.getBookId() + ":" + track.getChapterId();
            VoiceProgress record = UserDbManager.getInstance().findProgress(key);
            if (record != null) {
                if (!record.isFinished()) {
                    progress = record.getProgress();
                }
            }
        }
        // The track is stored under KEY_VOICE_DATA before playback starts.
        UserDbManager.getInstance().putObject("KEY_VOICE_DATA", track);
        VoicePlayer.getInstance().play(track, progress);
    }

    public static void playTrack(VoiceTrack track) {
    	if(track!=null){
    		// A single-play track resets a sleep timer that is set to stop after the current
    		// chapter.
    		if(track.getPlayType()==VoiceConstants.PLAY_TYPE_SINGLE){
    			if(SleepTimer.getInstance().getMode()==1){
    				SleepTimer.getInstance().reset();
    			}
    		}
    	}
        int progress = 0;
        if (track != null) {
            String key = "";
            // Falls back to the URL as key for tracks without a book id or chapter id. A null
            // track skips the lookup, but it is still stored and passed to play with progress 0.
            if (!TextUtils.isEmpty(track.getBookId()) && track.getChapterId() != 0) {
                key = track.getBookId() + ":" + track.getChapterId();
            } else {
                key = track.getUrl();
            }
            VoiceProgress record = UserDbManager.getInstance().findProgress(key);
            if (record != null) {
                if (!record.isFinished()) {
                    progress = record.getProgress();
                }
            }
        }

        UserDbManager.getInstance().putObject("KEY_VOICE_DATA", track);
        VoicePlayer.getInstance().play(track, progress);
    }

    public static void addDownload(final Context context, final VoiceTrack track) {
        boolean noWifiControl = SettingPrefs.isNoWifiControl(ReaderClubApp.appContext);
        // The confirmation dialog appears only on mobile data, with the no-Wi-Fi setting off, and
        // with a live Activity that can host it. Any other context, such as the application
        // context, downloads without asking.
        if (DeviceUtils.isMobileNetwork(ReaderClubApp.appContext) && !noWifiControl && context instanceof Activity && !((Activity) context).isFinishing()) {
            new AllowDialog(context, new AllowDialog.AllowListener() {
                @Override
                public void onAllow() {
                    doAddDownload(context, track);
                }
            }).show();
        } else {
            doAddDownload(context, track);
        }
    }

    private static void doAddDownload(final Context context, VoiceTrack track) {
        // The toast is posted to the UI thread, because callers may run on a response thread. It
        // shows even when the track fails the check below.
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, R.string.download_add, Toast.LENGTH_SHORT).show();
            }
        });

        if (track != null && !TextUtils.isEmpty(track.getBookId()) && track.getChapterId() != 0) {
            // The file name key serves as the download record key and as both identifiers given to
            // DownloadManager.
            String key = VoiceFileNames.buildFileName(track.getBookId(), track.getChapterId());
            DbManager.getInstance().saveVoiceDownload(key, track);
            DownloadManager.getInstance().add(track.getUrl(), VoiceFileNames.getFilePath(track.getBookId(), track.getChapterId()), key, key);
            EventBus.getDefault().post(new DownloadChangedEvent());
        }
    }

    public static void buyChapters(final Context context, String index, String bookId, final JsonResponseCallback<Responses.BuyInfoResponse> callback) {
        // index is passed to BatchBuyRequest unchanged. On success the returned download list is
        // queued, and the callback receives the response even when it is empty.
        BatchBuyRequest request = new BatchBuyRequest(bookId, index);
        request.execute(new JsonResponseCallback() {
            @Override
            public void onResult(Object _info) {
                onSuccess((Responses.BuyInfoResponse) _info);
            }

            public void onSuccess(Responses.BuyInfoResponse response) {
                AccountApi.syncUserInfo();

                if (!ResponseChecker.isEmptyResponse(response)) {
                    BuyInfo buyInfo = response.getResponseObject().get(0);
                    if (buyInfo != null) {
                        addDownloadList(context, buyInfo.getDownList());
                    }
                }

                if (callback != null) {
                    callback.onResult(response);
                }
            }

            @Override
            public void onFailure(RequestError error) {
                showError(context, error);
                // Code 10011 opens the recharge screen, here without the new-task flag that
                // loadChapterInfo adds for non-Activity contexts.
                if (error.code == 10011) {
                    Intent intent = new Intent(context, RechargeActivity.class);
                    context.startActivity(intent);
                }

                if (callback != null) {
                    callback.onFailure(error);
                }
            }
        });
    }

    public static void addDownloadList(final Context context, List<PayInfo> downList) {
        // A null or empty list does nothing. Otherwise tracks without a book or chapter are
        // skipped, and one toast and one DownloadChangedEvent cover the whole batch.
        if (downList != null && downList.size() > 0) {
            for (int i = 0; i < downList.size(); i ++) {
                VoiceTrack track = downList.get(i);
                if (track != null && !TextUtils.isEmpty(track.getBookId()) && track.getChapterId() != 0) {
                    String key = VoiceFileNames.buildFileName(track.getBookId(), track.getChapterId());
                    DbManager.getInstance().saveVoiceDownload(key, track);
                    DownloadManager.getInstance().add(track.getUrl(), VoiceFileNames.getFilePath(track.getBookId(), track.getChapterId()), key, key);
                }
            }
            ThreadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, R.string.download_add, Toast.LENGTH_SHORT).show();
                }
            });
            EventBus.getDefault().post(new DownloadChangedEvent());
        }
    }

    public static void checkPayTip(final Context context, String bookId, final int placeId) {
        // Asks about the book as a whole, without a chapter. Only a reply that needs confirmation
        // opens the dialog, and VoiceAction.NONE means nothing plays or downloads afterward.
        ChapterOpRequest request = new ChapterOpRequest(bookId, placeId);
        request.execute(new JsonResponseCallback() {
            @Override
            public void onResult(Object _info) {
                onSuccess((Responses.PayInfoResponse) _info);
            }

            public void onSuccess(Responses.PayInfoResponse response) {
                if (!ResponseChecker.isEmptyResponse(response)) {
                    PayInfo payInfo = response.getResponseObject().get(0);
                    payInfo.setUserAction(true);
                    if (payInfo.isNeedConfirm()) {
                        PayTipDialog.launch(context, payInfo, false, VoiceAction.NONE, placeId);
                    }
                }
            }

            @Override
            public void onFailure(RequestError error) {
                showError(context, error);
            }
        });
    }

    public static void release() {
        // The notification is cancelled before the player is released.
        VoiceNotificationManager.getInstance().cancelNotification();
        VoicePlayer.getInstance().release();
    }

}
