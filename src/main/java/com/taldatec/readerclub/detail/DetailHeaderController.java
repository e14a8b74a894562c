/*
 * Drives the audio header of a book detail screen. It inflates the header layout, fills it from
 * the BookInfo given to bindBookDetail, and turns taps into subscribe, download, catalog,
 * sleep-timer and play/previous/next actions. Playback goes one of two ways: in mode 1 it steps
 * through a local chapter list in playFromList, and in other modes loadChapterAndPlay sends a
 * ChapterOpRequest whose PayInfo is either played or sent to a payment flow. The shared
 * VoicePlayer is bound to the header's seek bar, time texts and play button under this class's
 * name. EventBus events about playback, purchases and the sleep timer rebind or refresh the views,
 * and release must be called to undo the EventBus registration made during construction.
 */
package com.taldatec.readerclub.detail;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.solrovia.commonlib.base.BaseActivity;
import com.solrovia.commonlib.db.DbManager;
import com.solrovia.commonlib.db.entity.BookRecord;
import com.solrovia.commonlib.db.entity.VoiceRecord;
import com.solrovia.commonlib.event.BuySuccessEvent;
import com.solrovia.commonlib.event.SleepTimerChangedEvent;
import com.solrovia.commonlib.event.RefreshEvent;
import com.solrovia.commonlib.event.UserActionEvent;
import com.solrovia.commonlib.utils.ImageLoader;
import com.solrovia.commonlib.utils.TextHelper;
import com.solrovia.commonlib.utils.TimeFormatter;
import com.solrovia.commonlib.voice.VoiceTrack;
import com.solrovia.commonlib.voice.PlayerController;
import com.solrovia.commonlib.voice.SleepTimer;
import com.solrovia.commonlib.voice.VoiceFileNames;
import com.solrovia.commonlib.voice.VoicePlayer;
import com.solrovia.commonlib.widget.LoadingView;
import com.taldatec.callback.CallbackListener;
import com.taldatec.callback.JsonResponseCallback;
import com.taldatec.download.task.DownloadInfo;
import com.taldatec.download.task.ActivityStack;
import com.taldatec.download.task.DownloadEvent;
import com.taldatec.net.core.error.RequestError;
import com.taldatec.util.ResponseChecker;
import com.taldatec.readerclub.R;
import com.taldatec.readerclub.ui.TitleBarHelper;
import com.taldatec.readerclub.db.BookEntry;
import com.taldatec.readerclub.db.UserDbManager;
import com.taldatec.readerclub.detail.model.BookInfo;
import com.taldatec.readerclub.detail.model.PayInfo;
import com.taldatec.readerclub.detail.request.ChapterOpRequest;
import com.taldatec.readerclub.mine.request.BookActionRequest;
import com.taldatec.readerclub.protocol.Responses.PayInfoResponse;
import com.taldatec.readerclub.protocol.Responses.BookActionResponse;
import com.taldatec.readerclub.util.UrlRouter;
import com.taldatec.readerclub.voice.VoiceAction;
import com.taldatec.readerclub.voice.VoiceHelper;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DetailHeaderController implements View.OnClickListener {
    private static final String DOWNLOADING_GIF_URL = "file:///android_asset/catalog_downloading.gif";
    private VoicePlayer voiceManager;
    private BookInfo bookDetail;
    private View headerView = null;
    private CatalogDialog catalogDialog;
    private ClockDialog clockDialog;
    private BaseActivity activity;
    private String bookId;
    private ImageView collectionIcon;
    private ImageView bookCover;
    private TextView nameText;
    private TextView bookNameText;
    private SeekBar seekBar;
    private TextView payTimeText;
    private TextView timeText;
    private ImageView preButton;
    private ImageView playButton;
    private ImageView nextButton;
    private ImageView catalogButton;
    private ImageView downloadButton;
    private ImageView giftButton;
    private ImageView clockButton;
    private LinearLayout noCommentLayout;
    private TextView commentCountText;
    private TextView writeCommentText;
    private TextView sendText;
    /**
     * Selects how chapters are resolved: 1 plays from chapterList, 1 and 2 match the playing track
     * by book and chapter, 3 also matches by chapter but may load one, and any other value matches
     * by book only.
     */
    private int playMode;// 内部播放模式
    private int entrance;
    /**
     * The chapter the header acts on. It is set from bookDetail, replaced after a successful
     * playable load, and synced from the player in onVoiceState and before previous/next outside
     * modes 1 to 3.
     */
    private long chapterId;
    /**
     * Read by the first syncPlayback call after construction or updateBook, which then resets it
     * to false.
     */
    private boolean autoPlay = false;
    private boolean subscribed = false;
    /**
     * Cleared while a subscribe request is in flight so a second tap sends nothing until a
     * callback turns it back on.
     */
    private boolean subscribeEnabled = true;
    /**
     * Filled only in mode 1, from the DbManager book record; it stays null when no record exists,
     * and playFromList then does nothing.
     */
    private List<VoiceRecord> chapterList;
    /**
     * Optional. When it is null the busy states are skipped, and chapters that need confirmation
     * always go to the pay tip dialog.
     */
    private LoadingView loadingView;

    /**
     * A mode of 1 means chapters come from the local DbManager copy of the book. In that mode the
     * chapter list is loaded here, and play, previous and next step through it without a request.
     * initHeaderView must run before bindClickListeners because bindClickListeners uses the views
     * it finds.
     */
    public DetailHeaderController(BaseActivity activity, String bookId, boolean autoPlay, int entrance,
                                  int mode) {
        this.autoPlay = autoPlay;
        this.activity = activity;
        this.bookId = bookId;
        this.entrance = entrance;
        this.playMode = mode;
        initHeaderView();
        bindClickListeners();
        if (catalogDialog != null) {
            catalogDialog.setFromLocal(mode == 1);
        }
        if (mode == 1) {
            BookRecord voiceBook = DbManager.getInstance().loadBookRecord(this.bookId);
            if (voiceBook != null) {
                chapterList = voiceBook.getVoiceRecords();
            }
        }
    }

    /**
     * Changes the book, flags and mode on the existing views and dialogs without inflating or
     * registering again. The views keep their old content until bindBookDetail runs, and the new
     * autoPlay takes effect at the next syncPlayback.
     */
    public void updateBook(String bookId, boolean autoPlay, int entrance, int mode) {
        this.bookId = bookId;
        this.autoPlay = autoPlay;
        this.entrance = entrance;
        this.playMode = mode;
        if (catalogDialog != null) {
            catalogDialog.setFromLocal(mode == 1);
        }
        if (mode == 1) {
            BookRecord voiceBook = DbManager.getInstance().loadBookRecord(this.bookId);
            if (voiceBook != null) {
                chapterList = voiceBook.getVoiceRecords();
            }
        }
    }

    private void initHeaderView() {
        // Pairs with the unregister in release; until that runs, this object keeps receiving the
        // subscribed events.
        EventBus.getDefault().register(this);
        voiceManager = VoicePlayer.getInstance();
        // Inflated with no parent; getHeaderView hands this view to the caller to attach.
        headerView = activity.getLayoutInflater().inflate(R.layout.activity_detail_header, null);
        collectionIcon = (ImageView) headerView.findViewById(R.id.iv_collection);
        bookCover = (ImageView) headerView.findViewById(R.id.iv_book);
        nameText = (TextView) headerView.findViewById(R.id.tv_name);
        bookNameText = (TextView) headerView.findViewById(R.id.tv_book_name);
        seekBar = (SeekBar) headerView.findViewById(R.id.seekBar);
        payTimeText = (TextView) headerView.findViewById(R.id.tv_pay_time);
        timeText = (TextView) headerView.findViewById(R.id.tv_time);
        preButton = (ImageView) headerView.findViewById(R.id.btn_pre);
        playButton = (ImageView) headerView.findViewById(R.id.btn_play);
        nextButton = (ImageView) headerView.findViewById(R.id.btn_next);
        catalogButton = (ImageView) headerView.findViewById(R.id.iv_catalog);
        clockButton = (ImageView) headerView.findViewById(R.id.iv_clock);
        catalogDialog = new CatalogDialog(activity, bookId, entrance);
        clockDialog = new ClockDialog(activity);
        playButton.setOnClickListener(this);
        noCommentLayout = (LinearLayout) headerView.findViewById(R.id.ll_no_comment);
        commentCountText = (TextView) headerView.findViewById(R.id.tv_comment_count);
        writeCommentText = (TextView) headerView.findViewById(R.id.tv_write_comment);
        sendText = (TextView) headerView.findViewById(R.id.tv_send);
        giftButton = (ImageView) headerView.findViewById(R.id.btn_gift);
        giftButton.setOnClickListener(this);
        activity.getString(R.string.int_string);
        downloadButton = (ImageView) headerView.findViewById(R.id.iv_download);
        downloadButton.setOnClickListener(this);
    }

    /**
     * Finds the entry whose chapter id equals chapterId and plays that entry (action 0), the one
     * before it (1) or the one after it (2), showing a toast at either end of the list. Entries
     * with chapter id 0 never match, and nothing happens when no entry matches. Example: with ids
     * [5, 7, 9] and chapterId 7, action 2 plays 9; with chapterId 9, action 2 shows the
     * end-of-list toast. Name and cover come from bookDetail, so bindBookDetail must have run
     * first.
     */
    private void playFromList(int playAction) {
        if (chapterList == null) {
            return;
        }
        for (int i = 0; i < chapterList.size(); i++) {
            VoiceRecord entry = chapterList.get(i);
            if (entry.getChapterId() != 0 && entry.getChapterId() == chapterId) {
                // matched
                if (playAction == 0) {
                    VoiceHelper.playLocalChapter(entry.getBookId(), entry.getChapterId(), bookDetail.getName(),
                            entry.getTitle(), bookDetail.getCover(), entrance, true, true);
                } else if (playAction == 1) {
                    if (i - 1 >= 0) {
                        VoiceRecord playEntry = chapterList.get(i - 1);
                        VoiceHelper.playLocalChapter(playEntry.getBookId(), playEntry.getChapterId(), bookDetail.getName(),
                                playEntry.getTitle(), bookDetail.getCover(), entrance, true, true);
                    } else {
                        Toast.makeText(activity, R.string.chapter_is_first, Toast.LENGTH_SHORT).show();
                    }
                } else if (playAction == 2) {
                    if (i + 1 < chapterList.size()) {
                        VoiceRecord playEntry = chapterList.get(i + 1);
                        VoiceHelper.playLocalChapter(playEntry.getBookId(), playEntry.getChapterId(), bookDetail.getName(),
                                playEntry.getTitle(), bookDetail.getCover(), entrance, true, true);
                    } else {
                        Toast.makeText(activity, R.string.chapter_is_end, Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            }
        }
    }

    /**
     * Sends bookId, chapterId and playAction (0 from the play button, 1 from previous, 2 from
     * next) to the server, which answers with a PayInfo describing the chapter to play. Returns at
     * once until bindBookDetail has supplied a book.
     */
    private void loadChapterAndPlay(final int playAction) {
        if (bookDetail == null) {
            return;
        }
        if (loadingView != null) {
            // The busy state set here is reset in both callbacks, so a failed request does not
            // leave the view loading.
            loadingView.setState(1);
        }
        new ChapterOpRequest(bookId, chapterId, playAction, entrance)
                .execute(new JsonResponseCallback<PayInfoResponse>() {
                    @Override
                    public void onSuccess(PayInfoResponse response) {
                        if (loadingView != null) {
                            loadingView.setState(4);
                        }
                        if (!ResponseChecker.isEmptyResponse(response)) {
                            PayInfo pay = response.getResponseObject().get(0);
                            // Marks the PayInfo as coming from a user action before it goes to the
                            // play or pay flows.
                            pay.setUserAction(true);
                            // Chapters needing confirmation are not played directly. The inline
                            // confirm flow runs only when the local book record reports
                            // isPaid and a loading view exists; otherwise a pay tip dialog
                            // is shown.
                            if (pay.isNeedConfirm()) {
                                boolean isPaid = false;
                                if (!TextUtils.isEmpty(pay.getBookId())) {
                                    BookEntry bookDB = UserDbManager.getInstance().findBook(pay.getBookId());
                                    if (bookDB != null) {
                                        isPaid = bookDB.isPaid();
                                    }
                                }
                                if (isPaid && loadingView != null) {
                                    VoiceHelper.loadChapterInfo(
                                            activity, pay, loadingView, VoiceAction.PLAY, entrance,
                                            null);
                                } else {
                                    PayTipDialog.launch(activity, pay, false,
                                            VoiceAction.PLAY, entrance);
                                }
                            } else {
                                // Only this playable branch adopts the returned chapter id, so
                                // chapterId stays unchanged while a confirm or pay dialog is
                                // pending; bindPlayer then attaches the header to the player.
                                chapterId = pay.getChapterId();
                                VoiceHelper.playTrack(pay);
                                bindPlayer();
                            }
                        }
                    }

                    @Override
                    public void onFailure(RequestError error) {
                        if (loadingView != null) {
                            loadingView.setState(4);
                        }
                        showError(activity, error);
                    }
                });
    }

    private void bindClickListeners() {
        collectionIcon.setOnClickListener(this);
        preButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        catalogButton.setOnClickListener(this);
        clockButton.setOnClickListener(this);
        bookCover.setOnClickListener(this);
        writeCommentText.setOnClickListener(this);
        sendText.setOnClickListener(this);
    }

    /**
     * Ignores null. It stores the detail, resets chapterId to the detail's chapter and redraws the
     * header. The elapsed text starts at zero and the total at the detail's sound length until
     * bindPlayer lets the player update them.
     */
    public void bindBookDetail(BookInfo bookDetail) {
        if (bookDetail == null) {
            return;
        }
        this.bookDetail = bookDetail;
        if (catalogDialog != null) {
            catalogDialog.setCatalogInfo(this.bookDetail);
        }
        // Set before refreshDownloadState below, because that method builds its record key from
        // chapterId.
        this.chapterId = this.bookDetail.getChapterId();
        // 收藏图标显示
        if (this.bookDetail.isSubscribe()) {
            collectionIcon.setImageResource(R.drawable.icon_collection);
            // This flag mirrors the icon, and toggleSubscribe reads it to choose the request type.
            subscribed = true;
        } else {
            collectionIcon.setImageResource(R.drawable.icon_nocollection);
            subscribed = false;
        }
        // 封面
        ImageLoader.getInstance().displayImage(
                activity, bookCover, this.bookDetail.getCover(), R.drawable.default_book);
        TitleBarHelper.setTitleText(activity, TextHelper.toDisplayText(this.bookDetail.getName()));
        nameText.setText(this.bookDetail.getChapterName());
        bookNameText.setText(this.bookDetail.getName());
        refreshDownloadState();
        refreshClockState();
        payTimeText.setText(TimeFormatter.formatDuration(0));
        timeText.setText(TimeFormatter.formatDuration(this.bookDetail.getSoundLength()));
    }

    /**
     * Resets the download icon, applies the stored download state of the current chapter if there
     * is one, then registers a listener for live download events under the same key. Example: a
     * record whose DownloadInfo state is FINISH shows the downloaded icon at once; a missing
     * record leaves the plain icon until an event arrives.
     */
    private void refreshDownloadState() {
        ActivityStack.onActivityFinished(DetailActivity.class);
        // Clearing any pending Glide load first keeps a running gif load from replacing the static
        // icon set next.
        Glide.clear(downloadButton);
        downloadButton.setImageResource(R.drawable.detail_download);
        VoiceRecord entryC = DbManager.getInstance().loadVoiceRecord(VoiceFileNames.buildFileName(bookId, chapterId));
        if (entryC != null) {
            DownloadInfo dInfo = entryC.getDownloadInfo();
            if (dInfo != null) {
                updateDownloadIcon(dInfo.getState());
            }
        }
        // The key must match the one used to store the chapter in DbManager, so both come from
        // VoiceFileNames.buildFileName(bookId, chapterId).
        ActivityStack.register(VoiceFileNames.buildFileName(bookId, chapterId), DetailActivity.class.getName(),
                DetailActivity.class, new CallbackListener() {

                    @Override
                    public void onResponse(String key) {
                        downloadButton.setImageResource(R.drawable.detail_downloaded);
                    }

                    // Percent progress is not shown; the gif set by updateDownloadIcon for WAIT
                    // and DOWN is the only progress indicator.
                    @Override
                    public void onProgressPercent(double percent) {

                    }

                    @Override
                    public void onInfo(DownloadEvent state) {
                        updateDownloadIcon(state);
                    }

                    @Override
                    public void handleThrowable(Throwable errorInfo) {
                        // A failed download puts back the plain download icon so the user can tap
                        // it again, and shows an error toast.
                        downloadButton.setImageResource(R.drawable.detail_download);
                        Toast.makeText(activity, R.string.download_error, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * 播放条同步
     */
    public synchronized void syncPlayback() {
        if (voiceManager == null) {
            return;
        }
        if (TextUtils.isEmpty(bookId)) {
            return;
        }
        // Decides whether the header follows the playing track. Modes 1 and 2 bind only when book
        // and chapter both match and never load. Mode 3 needs the same match but otherwise loads
        // the current chapter if autoPlay is set. Other modes accept any chapter of the same book.
        // Example: in mode 0 with the player on chapter 12 of this book, the header binds even if
        // chapterId is 10.
        VoiceTrack playRecord = voiceManager.getCurrentItem();
        if (playMode == 1
                || playMode == 2) {
            if (playRecord != null && bookId.equals(playRecord.getBookId())
                    && chapterId == playRecord.getChapterId()) {
                // 正在播放的栏目
                bindPlayer();
                // Resumes only when autoPlay was requested and playback is paused, so syncing does
                // not restart a track that is already playing.
                if (autoPlay && !voiceManager.isPlaying()) {
                    voiceManager.resume();
                }
            }
        } else if (playMode == 3) {
            if (playRecord != null && bookId.equals(playRecord.getBookId())
                    && chapterId == playRecord.getChapterId()) {
                // 正在播放的栏目
                bindPlayer();
                if (autoPlay && !voiceManager.isPlaying()) {
                    voiceManager.resume();
                }
            } else {
                // not matched
                if (autoPlay) {
                    loadChapterAndPlay(0);
                }
            }
        } else {
            if (playRecord != null && bookId.equals(playRecord.getBookId())) {
                // 正在播放的书籍
                bindPlayer();
                if (autoPlay && !voiceManager.isPlaying()) {
                    voiceManager.resume();
                }
            } else {
                // not matched
                if (autoPlay) {
                    loadChapterAndPlay(0);
                }
            }
        }
        // Cleared on every path past the two guards, so autoPlay acts only once per constructor or
        // updateBook call.
        autoPlay = false;
    }

    /**
     * 显示评论数
     */
    public void setCommentCount(int count) {
        // The count is formatted through the comment_count string resource. Example: a count of 0
        // shows the no-comment layout, and a count of 3 hides it.
        commentCountText.setText(String.format(activity.getResources().getString(R.string.comment_count), String.valueOf(count)));
        if (count > 0) {
            noCommentLayout.setVisibility(View.GONE);
        } else {
            noCommentLayout.setVisibility(View.VISIBLE);
        }
    }


    /**
     * 绑定播放器
     */
    public void bindPlayer() {
        // Refreshes the download icon for chapterId, then sets the play button from the current
        // player state: selector_play while playing and selector_stop otherwise, which the
        // listener below keeps in step. The binding and the callback both use this class's name as
        // key, the same key that unbind in onVoiceState and release uses.
        refreshDownloadState();
        if (voiceManager.isPlaying()) {
            playButton.setImageResource(R.drawable.selector_play);
        } else {
            playButton.setImageResource(R.drawable.selector_stop);
        }
        voiceManager.bindPlayer(DetailHeaderController.class.getName(), payTimeText,
                timeText, seekBar, playButton);
        // 注册监听回调
        voiceManager.addCallback(DetailHeaderController.class.getName(),
                DetailHeaderController.class.getName(), new PlayerController.PlaybackStateListener() {

                    @Override
                    public void onReady() {
                        playButton.setImageResource(R.drawable.selector_play);
                    }

                    @Override
                    public void onPaused() {
                        playButton.setImageResource(R.drawable.selector_stop);
                    }

                    @Override
                    public void onError() {
                        playButton.setImageResource(R.drawable.selector_stop);
                    }

                    @Override
                    public void onPlaybackComplete() {
                        playButton.setImageResource(R.drawable.selector_stop);
                    }
                });
    }

    public void setCatalogFirstPage(int page) {
        if (catalogDialog != null) {
            catalogDialog.setFirstPage(page);
        }
    }

    /**
     * The request type depends on the current subscribed flag. The icon, the flag, bookDetail and
     * the stored album are flipped only after the server succeeds, and a RefreshEvent carrying the
     * new state and book id is then posted. A failure leaves the icon unchanged and only shows the
     * error message, if any.
     */
    private void toggleSubscribe() {
        if (subscribeEnabled) {
            subscribeEnabled = false;
            int subscribeType = subscribed ? 12016 : 23008;
            new BookActionRequest(subscribeType, bookId, "0")
                    .execute(new JsonResponseCallback<BookActionResponse>() {
                        @Override
                        public void onSuccess(BookActionResponse response) {
                            subscribeEnabled = true;
                            if (subscribed) {
                                collectionIcon.setImageResource(R.drawable.icon_nocollection);
                                subscribed = false;
                                bookDetail.setSubscribe(false);
                            } else {
                                collectionIcon.setImageResource(R.drawable.icon_collection);
                                subscribed = true;
                                bookDetail.setSubscribe(true);
                            }
                            if (response != null && !TextUtils.isEmpty(response.getDescription())) {
                                Toast.makeText(activity, response.getDescription(), Toast.LENGTH_SHORT).show();
                            }
                            EventBus.getDefault().post(new RefreshEvent(subscribed, bookId));
                            UserDbManager.getInstance().saveAlbum(bookId, bookDetail);
                        }

                        @Override
                        public void onFailure(RequestError error) {
                            subscribeEnabled = true;
                            if (error != null && !TextUtils.isEmpty(error.message)) {
                                Toast.makeText(activity, error.message, Toast.LENGTH_SHORT).show();
                            }
                        }
                    });

        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_book:
                if (bookDetail != null) {
                    UrlRouter.openAlbumAtPlace(activity, bookId, entrance);
                }
                break;
            case R.id.iv_download:
                // Only FINISH and DOWN block a new request. A missing record, a missing
                // DownloadInfo or any other state, such as WAIT or ERROR, starts a download
                // request through VoiceHelper.
                VoiceRecord entry = DbManager.getInstance().loadVoiceRecord(VoiceFileNames.buildFileName(bookId, chapterId));
                boolean hasDowned = false;
                boolean hasDowning = false;
                if (entry != null) {
                    DownloadInfo dInfo = entry.getDownloadInfo();
                    if (dInfo != null) {
                        if (dInfo.getState() == DownloadEvent.FINISH) {
                            hasDowned = true;
                        } else if (dInfo.getState() == DownloadEvent.DOWN) {
                            hasDowning = true;
                        }
                    }
                }
                if (hasDowned) {
                    Toast.makeText(activity, R.string.download_downloaded, Toast.LENGTH_SHORT).show();
                } else if (hasDowning) {
                    Toast.makeText(activity, R.string.download_downloading, Toast.LENGTH_SHORT).show();
                } else {
                    VoiceHelper.requestChapterAction(activity, bookId, chapterId,
                            VoiceAction.DOWNLOAD, entrance, true);
                }
                break;
            case R.id.iv_collection:
                toggleSubscribe();
                break;

            case R.id.iv_catalog:
                if (catalogDialog != null && !activity.isFinishing()) {
                    catalogDialog.show();
                }
                break;
            case R.id.btn_pre:
                // Outside modes 1 to 3 the step is taken from the chapter the player is on when it
                // belongs to this book, not from the chapter last bound. Example: the header shows
                // chapter 10 and the player has moved on to 12, so next asks for the chapter after
                // 12.
                if (playMode != 1
                        && playMode != 2
                        && playMode != 3) {
                    VoiceTrack playRecord = voiceManager.getCurrentItem();
                    if (playRecord != null && !TextUtils.isEmpty(bookId)
                            && bookId.equals(playRecord.getBookId())) {
                        chapterId = voiceManager.getCurrentItem().getChapterId();
                    }
                }
                // Mode 1 steps through the local chapter list with no request; every other mode
                // asks the server.
                if (playMode == 1) {
                    playFromList(1);
                } else {
                    loadChapterAndPlay(1);
                }
                break;
            case R.id.btn_play:
                if (playMode == 1) {
                    playFromList(0);
                } else {
                    loadChapterAndPlay(0);
                }
                break;
            case R.id.btn_next:
                if (playMode != 1
                        && playMode != 2
                        && playMode != 3) {
                    VoiceTrack playRecord = voiceManager.getCurrentItem();
                    if (playRecord != null && !TextUtils.isEmpty(bookId)
                            && bookId.equals(playRecord.getBookId())) {
                        chapterId = voiceManager.getCurrentItem().getChapterId();
                    }
                }
                if (playMode == 1) {
                    playFromList(2);
                } else {
                    loadChapterAndPlay(2);
                }
                break;
            case R.id.iv_clock:
                if (clockDialog != null && !activity.isFinishing()) {
                    // The adapter is refreshed before showing so the dialog reflects the current
                    // sleep timer.
                    clockDialog.refreshAdapter();
                    clockDialog.show();
                }
                break;

            default:
                break;
        }
    }

    /**
     * WAIT and DOWN both load the animated asset gif. FINISH and ERROR clear any gif load and set
     * fixed icons, and any other state brings back the plain download icon.
     */
    public void updateDownloadIcon(DownloadEvent dState) {
        switch (dState) {
            case FINISH:
                Glide.clear(downloadButton);
                downloadButton.setImageResource(R.drawable.detail_downloaded);
                break;
            case ERROR:
                Glide.clear(downloadButton);
                downloadButton.setImageResource(R.drawable.detail_error);
                break;
            case WAIT:
            case DOWN:
                ImageLoader.getInstance().loadGif(activity, downloadButton, DOWNLOADING_GIF_URL, true);
                break;
            default:
                Glide.clear(downloadButton);
                downloadButton.setImageResource(R.drawable.detail_download);
                break;
        }
    }

    public View getHeaderView() {
        return headerView;
    }


    public void setLoadingView(LoadingView loadingView) {
        this.loadingView = loadingView;
    }

    /**
     * The header is unbound first and rebound only when the playing track belongs to this book, so
     * a track from another book leaves these views detached from the player. In modes 1 and 2,
     * while the chapter has not changed, the chapter must match as well. Otherwise any chapter of
     * this book is adopted, which updates chapterId, the chapter name and bookDetail.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVoiceState(UserActionEvent voiceEvent) {
        if (catalogDialog != null) {
            catalogDialog.refreshPlayingChapter();
        }
        VoiceTrack record = voiceManager.getCurrentItem();
        if (voiceManager != null) {
            voiceManager.unbind(DetailHeaderController.class.getName());
        }
        // 根据chapid匹配
        if ((playMode == 1 || playMode == 2) && !voiceEvent.isChapterChanged()) {
            if (record != null && !TextUtils.isEmpty(bookId)
                    && bookId.equals(record.getBookId())
                    && chapterId == record.getChapterId()) {
                chapterId = voiceManager.getCurrentItem().getChapterId();
                nameText.setText(record.getName());
                // The book detail may not have arrived yet; bindBookDetail then brings it.
                if (bookDetail != null) {
                    bookDetail.setChapterId(chapterId);
                    bookDetail.setChapterName(record.getName());
                }
                bindPlayer();
            }
        } else {
            if (record != null && !TextUtils.isEmpty(bookId)
                    && bookId.equals(record.getBookId())) {
                chapterId = voiceManager.getCurrentItem().getChapterId();
                nameText.setText(record.getName());
                // The book detail may not have arrived yet; bindBookDetail then brings it.
                if (bookDetail != null) {
                    bookDetail.setChapterId(chapterId);
                    bookDetail.setChapterName(record.getName());
                }
                bindPlayer();
            }
        }
        if (catalogDialog != null) {
            catalogDialog.refreshPlayingChapter();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBuySucessEvent(BuySuccessEvent buyEvent) {
        if (buyEvent != null && !TextUtils.isEmpty(buyEvent.bookId)
                && buyEvent.bookId.equals(bookId) && catalogDialog != null) {
            catalogDialog.refreshChapters();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onClockStateChangeEvent(SleepTimerChangedEvent event) {
        if (clockDialog != null) {
            clockDialog.refreshAdapter();
            refreshClockState();
        }
    }

    public void refreshClockState() {
        if (clockButton != null) {
            // Selected for any timer mode other than 0.
            clockButton.setSelected(SleepTimer.getInstance().getMode() != 0);
        }
    }

    public void onResume() {
    }

    /**
     * Undoes the constructor's EventBus registration and the player binding, and dismisses both
     * dialogs. Because voiceManager is set to null, a later syncPlayback returns early.
     */
    public void release() {
        EventBus.getDefault().unregister(this);
        if (voiceManager != null) {
            voiceManager.unbind(DetailHeaderController.class.getName());
            voiceManager = null;
        }
        if (catalogDialog != null) {
            catalogDialog.dismiss();
            catalogDialog = null;
        }
        if (clockDialog != null) {
            clockDialog.dismiss();
            clockDialog = null;
        }
    }
}
