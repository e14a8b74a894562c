/*
 * Shows one comment with its paged replies and a bottom box for posting a reply. The first page
 * comes from CommentReplyListRequest via loadComments, and later pages are appended by
 * loadMoreComments as the XRecyclerView scrolls. The shared page field tracks which page was last
 * asked for. The adapter holds the reply prefix and reply target, and the send button reads both.
 * The flags emojiShown, pendingEmoji and keyboardShown coordinate the soft keyboard with the emoji
 * panel so that both are not shown at once.
 */
package com.taldatec.readerclub.album;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.solrovia.commonlib.base.BaseActivity;
import com.solrovia.commonlib.utils.DeviceUtils;
import com.solrovia.commonlib.utils.KeyboardUtils;
import com.solrovia.commonlib.utils.SimpleTextWatcher;
import com.solrovia.commonlib.utils.emoji.EmojiEditText;
import com.solrovia.commonlib.utils.emoji.EmojiFragment;
import com.solrovia.commonlib.utils.emoji.EmojiGridFragment;
import com.solrovia.commonlib.widget.CustomLinearLayoutManager;
import com.solrovia.commonlib.widget.LoadingView;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.taldatec.net.core.error.RequestError;
import com.taldatec.callback.JsonResponseCallback;
import com.taldatec.util.ResponseChecker;
import com.taldatec.readerclub.R;
import com.taldatec.readerclub.album.model.CommentPage;
import com.taldatec.readerclub.album.model.ReplyResult;
import com.taldatec.readerclub.album.adapter.CommentDetailAdapter;
import com.taldatec.readerclub.album.request.CommentReplyListRequest;
import com.taldatec.readerclub.album.request.CommentReplyRequest;
import com.taldatec.readerclub.protocol.Responses;
import com.taldatec.readerclub.ui.TitleBarHelper;

public class CommentDetailActivity extends BaseActivity implements
		View.OnClickListener, View.OnTouchListener, EmojiFragment.OnEmojiBackspaceListener, EmojiGridFragment.OnEmojiClickListener,
		DeviceUtils.KeyboardVisibilityListener {

	private CommentDetailAdapter adapter;
	private XRecyclerView recyclerView;
	private LoadingView loadingView;
	private LinearLayoutManager layoutManager;

	private LinearLayout bottomLayout;
	private ImageView switchIcon;
	private LinearLayout emojiLayout;
	private EmojiEditText commentEdit;
	private Button sendButton;

	/**
	 * True while the emoji panel is visible; toggleEmoji is the only place that changes it.
	 */
	private boolean emojiShown = false;
	/**
	 * Set when the emoji panel is requested while the keyboard is up; the panel then opens only
	 * once the keyboard reports itself hidden.
	 */
	private boolean pendingEmoji = false;
	/**
	 * Mirrors the latest keyboard visibility callback.
	 */
	private boolean keyboardShown = false;

	private EmojiFragment emojiFragment;

	/**
	 * Read from the COMMENT_ID extra, falling back to -1 when the extra is absent.
	 */
	private long commentId;
	private String bookId;
	/**
	 * One-based number of the reply page most recently requested.
	 */
	private int page = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comment_detail);

		commentId = getIntent().getLongExtra("COMMENT_ID", -1);
		bookId = getIntent().getStringExtra("BOOK_ID");

		initViews();
		initListeners();

		// Runs last, because the request callbacks use the adapter, the list and loadingView that
		// are set up above.
		loadComments();
	}

	private void initViews() {
		TitleBarHelper.setTitleRes(this, R.string.comment_detail, true, false);

		loadingView = (LoadingView) findViewById(R.id.loading_view);

		bottomLayout = (LinearLayout) findViewById(R.id.ll_buttom);
		switchIcon = (ImageView) findViewById(R.id.iv_swich);
		emojiLayout = (LinearLayout) findViewById(R.id.ll_emojis);
		commentEdit = (EmojiEditText) findViewById(R.id.edit_comment);
		sendButton = (Button) findViewById(R.id.bt_send);

		recyclerView = (XRecyclerView) findViewById(R.id.recycler_view);
		// Pull-to-refresh is off, which is why onRefresh below does nothing.
		recyclerView.setPullRefreshEnabled(false);
		adapter = new CommentDetailAdapter(this);
		layoutManager = new CustomLinearLayoutManager(this);
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.setAdapter(adapter);
		recyclerView.setItemAnimator(new DefaultItemAnimator());

		emojiFragment = EmojiFragment.newInstance();
		// commitAllowingStateLoss lets the transaction go ahead even if the activity state has
		// already been saved, instead of throwing.
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.fl_emojicons, emojiFragment)
				.commitAllowingStateLoss();
	}

	private void initListeners() {
		recyclerView.setLoadingMoreProgressStyle(3);
		recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {

			@Override
			public void onRefresh() {
			}

			@Override
			public void onLoadMore() {
				loadMoreComments();
			}
		});

		loadingView.setOnRetryListener(new LoadingView.OnRetryListener() {
			@Override
			public void onRetry() {
				loadComments();
			}
		});

		recyclerView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// A drag on the list while the reply box is visible clears and closes the input.
				// Returning false leaves the event to the list, so scrolling still works.
				if (event.getAction() == MotionEvent.ACTION_MOVE) {
					if (bottomLayout.getVisibility() == View.VISIBLE) {
						resetReplyBox();
					}
				}
				return false;
			}
		});

		commentEdit.setOnTouchListener(this);
		commentEdit.setOnClickListener(this);
		switchIcon.setOnClickListener(this);
		sendButton.setOnClickListener(this);

		DeviceUtils.addKeyboardVisibilityListener(this, this);
		commentEdit.addTextChangedListener(new SimpleTextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				super.afterTextChanged(s);

				// This only covers truly empty text. Whitespace-only text still enables the
				// button, so the send handler trims and checks again.
				if (TextUtils.isEmpty(s)) {
					sendButton.setClickable(false);
					sendButton.setBackgroundResource(R.drawable.shape_corner_send_empty);
				} else {
					sendButton.setClickable(true);
					sendButton.setBackgroundResource(R.drawable.selector_send);
				}
			}
		});
	}

	private void loadComments() {
		// Restarting at page 1 means a retry from loadingView reloads from the first page.
		page = 1;
		loadingView.setState(1);
		new CommentReplyListRequest(bookId, commentId, page).execute(new JsonResponseCallback<Responses.CommentPageResponse>() {
			@Override
			public void onSuccess(Responses.CommentPageResponse response) {
				if (!ResponseChecker.isEmptyResponse(response)) {
					// Only the first object of the response is used.
					final CommentPage page = response.getResponseObject().get(0);
					if (page != null) {
						adapter.setDetail(page);
						recyclerView.loadMoreComplete();

						int pageCount = page.getPageCount();
						// A count of exactly 1 ends load-more at once. Larger counts leave it on,
						// and loadMoreComments finds the end.
						if (pageCount == 1) {
							recyclerView.setNoMore(true, true);
						}
					} else {
						recyclerView.loadMoreComplete();
					}
					loadingView.setState(4);
				} else {
					loadingView.setState(3);
				}
			}

			@Override
			public void onFailure(RequestError requestError) {
				loadingView.setState(2);
				recyclerView.loadMoreComplete();
			}
		});
	}

	private void loadMoreComments() {
		// Incremented before the request. For example, after the first load page is 1, so the
		// first scroll asks for page 2.
		page++;
		new CommentReplyListRequest(bookId, commentId, page).execute(new JsonResponseCallback<Responses.CommentPageResponse>() {
			@Override
			public void onSuccess(Responses.CommentPageResponse response) {
				if (!ResponseChecker.isEmptyResponse(response)) {
					// This local shadows the page field, which is why the check below uses
					// CommentDetailActivity.this.page.
					final CommentPage page = response.getResponseObject().get(0);
					if (page != null && page.getReplyList() != null && page.getReplyList().size() != 0) {
						adapter.appendReplies(page);
						recyclerView.loadMoreComplete();

						// Example: with PageCount 3, load-more stops after page 3 has been
						// appended.
						if (page.getPageCount() == CommentDetailActivity.this.page) {
							recyclerView.setNoMore(true);
						}
					} else {
						// A page with no replies is also treated as the end of the list.
						recyclerView.setNoMore(true);
					}
				} else {
					recyclerView.setNoMore(true);
				}
			}

			@Override
			public void onFailure(RequestError requestError) {
				// After a failure, load-more stays enabled and the page goes back, so scrolling
				// asks for the same page again.
				page--;
				recyclerView.loadMoreComplete();
			}
		});
	}

	/**
	 * Used only after a non-empty trimmed text has been checked in onClick.
	 */
	private void sendComment(String content, long replyToId) {
		loadingView.setState(1);
		new CommentReplyRequest(commentId, replyToId, content).execute(new JsonResponseCallback<Responses.CommentReplyResponse>() {
			@Override
			public void onSuccess(Responses.CommentReplyResponse response) {
				// The loading state is reset before the response is inspected, so it clears
				// whatever the result.
				loadingView.setState(4);
				if (!ResponseChecker.isEmptyResponse(response)) {
					final ReplyResult replyResult = response.getResponseObject().get(0);
					if (replyResult != null) {
						// The box is reset only after a reply comes back. On failure or an empty
						// response the typed text stays, so it can be sent again.
						adapter.addReply(replyResult.getReply());
						resetReplyBox();
					}
				}
			}

			@Override
			public void onFailure(RequestError requestError) {
				loadingView.setState(4);
				showError(CommentDetailActivity.this, requestError);
			}
		});
	}

	/**
	 * Opens the reply box focused with the keyboard up. The emoji panel is closed so it does not
	 * sit beside the keyboard.
	 */
	public void prepareReply(String hint) {
		commentEdit.requestFocus();
		commentEdit.setHint(hint);
		commentEdit.setText("");
		bottomLayout.setVisibility(View.VISIBLE);
		KeyboardUtils.showKeyboard(commentEdit);

		toggleEmoji(false);
	}

	public void resetReplyBox() {
		commentEdit.setHint(getResources().getString(R.string.write_your_reply));
		// Clearing the adapter's hint matters because onClick puts it in front of the next reply's
		// text.
		adapter.setReplyHint("");
		commentEdit.setText("");
		KeyboardUtils.hideKeyboard(commentEdit);
		commentEdit.clearFocus();

		toggleEmoji(false);
	}

	public void toggleEmoji(boolean visible) {
		// The fragment visibility is switched first, then the layout, icon and flag are updated to
		// match.
		EmojiFragment.setEmojiVisible(this, emojiFragment, visible);

		if (visible) {
			// The keyboard is hidden so it and the panel are never up together; the switch icon
			// then offers the keyboard.
			KeyboardUtils.hideKeyboard(commentEdit);
			emojiLayout.setVisibility(View.VISIBLE);
			switchIcon.setImageResource(R.drawable.keybord_icon);
			emojiShown = true;
		} else {
			emojiLayout.setVisibility(View.GONE);
			switchIcon.setImageResource(R.drawable.emoji_icon);
			emojiShown = false;
		}
	}

	@Override
	public void onKeyboardVisibilityChanged(int keyboardHeight, boolean isVisible) {
		keyboardShown = isVisible;

		// This is the second half of the deferred switch started in onClick: once the keyboard is
		// gone, the pending emoji panel opens.
		if (pendingEmoji && !emojiShown && !keyboardShown) {
			pendingEmoji = false;
			toggleEmoji(true);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.edit_comment:
				// Tapping the text field closes the emoji panel so the keyboard can take its
				// place.
				toggleEmoji(false);
				break;
			case R.id.iv_swich:
				if (!emojiShown) {
					if (keyboardShown) {
						// The keyboard is hidden first, and the panel opens later in
						// onKeyboardVisibilityChanged.
						KeyboardUtils.hideKeyboard(commentEdit);
						pendingEmoji = true;
					} else {
						toggleEmoji(true);
					}
				} else {
					// When the panel is showing, the icon switches back to keyboard input.
					commentEdit.requestFocus();
					KeyboardUtils.showKeyboard(commentEdit);
					toggleEmoji(false);
				}
				break;
			case R.id.bt_send:
				String commentContent = commentEdit.getText().toString().trim();

				if (TextUtils.isEmpty(commentContent)) {
					Toast.makeText(this, getResources().getString(R.string.comment_empty), Toast.LENGTH_LONG).show();
				} else {
					// The adapter's reply hint is put in front of the text. With an empty hint,
					// the content is just the trimmed text.
					String content = adapter.getReplyHint() + commentContent;
					// Negative targets are raised to 0; for example, -1 becomes 0.
					long replyToId = Math.max(adapter.getReplyToId(), 0);

					sendComment(content, replyToId);
				}
				break;
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				setSwipeBackGesture(false);
				break;
			case MotionEvent.ACTION_UP:
				setSwipeBackGesture(true);
				break;
			case MotionEvent.ACTION_MOVE:
				setSwipeBackGesture(false);
				break;
		}
		return false;
	}

	@Override
	public void onEmojiconBackspaceClicked(View v) {
		EmojiFragment.backspace(commentEdit);
	}

	@Override
	public void onEmojiconClicked(String emoji) {
		EmojiFragment.inputEmoji(commentEdit, emoji);
	}

}
