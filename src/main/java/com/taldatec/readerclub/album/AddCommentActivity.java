/*
 * Lets the user write a comment on the book named by the BOOK_ID intent extra, with an emoji panel
 * as an alternative to the soft keyboard, and sends it to the server. onCreate reads the extras,
 * builds the views and listeners, then may fill in a default text. A text watcher keeps the
 * character counter, the send button's clickable state and its color in step with the input. Three
 * flags, emojiShown, emojiPending and keyboardVisible, are shared by onClick, setEmojiVisible and
 * the keyboard listener so that the panel waits for the keyboard to close. A successful send posts
 * the new comment as JSON on EventBus and closes the screen.
 */
package com.taldatec.readerclub.album;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.solrovia.commonlib.base.BaseActivity;
import com.solrovia.commonlib.event.CommentAddedEvent;
import com.solrovia.commonlib.utils.DeviceUtils;
import com.solrovia.commonlib.utils.KeyboardUtils;
import com.solrovia.commonlib.utils.SimpleTextWatcher;
import com.solrovia.commonlib.utils.emoji.EmojiEditText;
import com.solrovia.commonlib.utils.emoji.EmojiFragment;
import com.solrovia.commonlib.utils.emoji.EmojiGridFragment;
import com.solrovia.commonlib.widget.LoadingView;
import com.taldatec.net.core.error.RequestError;
import com.taldatec.callback.JsonResponseCallback;
import com.taldatec.util.ResponseChecker;
import com.taldatec.readerclub.R;
import com.taldatec.readerclub.album.model.CommentItem;
import com.taldatec.readerclub.album.model.CommentMessage;
import com.taldatec.readerclub.album.request.AddCommentRequest;
import com.taldatec.readerclub.protocol.Responses;

import org.greenrobot.eventbus.EventBus;

public class AddCommentActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener, EmojiFragment.OnEmojiBackspaceListener, EmojiGridFragment.OnEmojiClickListener, DeviceUtils.KeyboardVisibilityListener{
    private ImageView backButton;
    private TextView sendButton;
    private ImageView emojiSwitch;
    private LinearLayout emojiLayout;
    private EmojiEditText commentEdit;
    private TextView commentCountText;
    private EmojiFragment emojiFragment;
    private LoadingView loadingView;
    /**
     * Book the comment is sent for; getStringExtra gives null if the extra is absent.
     */
    private String bookId;
    /**
     * When true, the edit box is filled with the default comment string after the listeners are
     * bound.
     */
    private boolean isDefault;

    private boolean emojiShown = false;
    /**
     * Set when the panel is asked for while the keyboard is up; cleared when
     * onKeyboardVisibilityChanged opens the panel.
     */
    private boolean emojiPending = false;
    /**
     * Last visibility reported by the keyboard listener; starts false.
     */
    private boolean keyboardVisible = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_comment);
        Intent intent = getIntent();
        bookId = intent.getStringExtra("BOOK_ID");
        isDefault = intent.getBooleanExtra("isDefault", false);
        initViews();
        bindListeners();

        // The text is set after bindListeners so the watcher runs for it, and the counter, send
        // button and caret match the default comment.
        if (isDefault){
            commentEdit.setText(getString(R.string.default_comment));
        }
    }

    private void initViews() {
        loadingView = (LoadingView) findViewById(R.id.loading_view);
        backButton = (ImageView) findViewById(R.id.common_back);
        sendButton = (TextView) findViewById(R.id.tv_send);
        // Send starts grey, matching the unclickable state set in bindListeners.
        sendButton.setTextColor(getResources().getColor(R.color.color_dedede));
        emojiSwitch = (ImageView) findViewById(R.id.iv_swich);
        emojiLayout = (LinearLayout) findViewById(R.id.ll_emojis);
        commentEdit = (EmojiEditText) findViewById(R.id.edit_comment);

        commentCountText = (TextView) findViewById(R.id.tv_number_of_comments);
        // The counter starts at zero because the watcher has not yet seen any text.
        commentCountText.setText(getString(R.string.number_of_comments, "0"));

        emojiFragment = EmojiFragment.newInstance();

        // The emoji fragment is placed in its container once here; setEmojiVisible later switches
        // it through EmojiFragment.setEmojiVisible.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.fl_emojicons, emojiFragment)
                .commitAllowingStateLoss();

    }

    private void bindListeners(){
        backButton.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        // Send stays disabled until the watcher sees at least six characters.
        sendButton.setClickable(false);
        commentEdit.setOnTouchListener(this);
        commentEdit.setOnClickListener(this);
        emojiSwitch.setOnClickListener(this);
        // Registers this activity for keyboard show and hide callbacks, which feed
        // keyboardVisible.
        DeviceUtils.addKeyboardVisibilityListener(this, this);

        commentEdit.addTextChangedListener(new SimpleTextWatcher(){
            // The end of the text the last change put in: the edit point.
            private int editEnd;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Example: typing two characters at offset 3 gives start 3 and count 2, so editEnd
                // is 5.
                editEnd = start + count;
            }

            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                // Example: "  hello\n" trims to "hello", length 5, below six, so sending stays off
                // while the counter shows the raw length 8.
                String trimmed = s.toString().trim();
                // Line breaks inside the text are removed before counting, so "abc\ndef" becomes
                // "abcdef", length 6, and enables sending.
                trimmed=trimmed.replaceAll("\n","");
                // Sending is only enabled once the comment has at least 6 characters
                if (TextUtils.isEmpty(trimmed) || trimmed.length() < 6){
                    commentCountText.setText(getString(R.string.number_of_comments, trimmed.length() == 0 ? "0" : String.valueOf(s.length())));
                    sendButton.setClickable(false);
                    sendButton.setTextColor(getResources().getColor(R.color.color_dedede));
                } else {
                    commentCountText.setText(getString(R.string.number_of_comments, String.valueOf(s.length())));
                    sendButton.setClickable(true);
                    sendButton.setTextColor(getResources().getColor(R.color.color_32a6ff));
                }

                if (!TextUtils.isEmpty(trimmed)){
                    // The caret stays at the edit point, so typing goes on where it was; after
                    // setText (the default comment) that is the end of the text.
                    commentEdit.setSelection(editEnd);
                }
            }
        });
    }

    private void submitComment(String comment){
        // Both callbacks below set state 4 first, so the loading view leaves this state whether
        // the request succeeds or fails.
        loadingView.setState(1);
        AddCommentRequest addCommentRequest =
                new AddCommentRequest(bookId, comment);
        addCommentRequest.execute(new JsonResponseCallback(){
            @Override
            public void onResult(Object responseObject) {
                // Casts the parsed response to AddCommentResponse and hands it to onSuccess.
                onSuccess((Responses.AddCommentResponse)responseObject);
            }

            public void onSuccess(Responses.AddCommentResponse rsp){
                loadingView.setState(4);
                // Only the first CommentMessage is used; if the response is empty or has no
                // comment item, the screen stays open.
                if (!ResponseChecker.isEmptyResponse(rsp)) {
                    CommentMessage cm = rsp.getResponseObject().get(0);
                    if (null != cm && null != cm.getComment()) {
                        CommentItem item = cm.getComment();
                        if (null != item){
                            // The item is serialized with fastjson, so CommentAddedEvent
                            // subscribers receive it as a JSON string.
                            String attrs = JSON.toJSONString(item);
                            EventBus.getDefault().post(new CommentAddedEvent(attrs));
                            // Clearing the box runs the watcher once more before finish, resetting
                            // the counter and disabling send.
                            commentEdit.setText("");
                            AddCommentActivity.this.finish();
                        }
                    }
                }
            }

            @Override
            public void onFailure(RequestError e) {
                loadingView.setState(4);
                // On failure the screen stays open with the text intact, so the user can send
                // again.
                showError(AddCommentActivity.this, e);
            }
        });
    }

    /**
     * emojiShown must always match the panel's visibility, because onClick and
     * onKeyboardVisibilityChanged both branch on it.
     */
    public void setEmojiVisible(boolean show){
        // When showing, the keyboard is also hidden; the switch icon flips to show what a tap
        // opens next, the keyboard or the emojis.
        EmojiFragment.setEmojiVisible(this, emojiFragment, show);
        if (show) {
            KeyboardUtils.hideKeyboard(commentEdit);
            emojiLayout.setVisibility(View.VISIBLE);
            emojiSwitch.setImageResource(R.drawable.keybord_icon);
            emojiShown = true;
        } else {
            emojiLayout.setVisibility(View.GONE);
            emojiSwitch.setImageResource(R.drawable.emoji_icon);
            emojiShown = false;
        }
    }

    // Opens the emoji panel that was requested while the keyboard was still showing
    @Override
    public void onKeyboardVisibilityChanged(int keyboardHeight, boolean visible) {
        // Stored on every callback so onClick knows whether it must wait for the keyboard to
        // close.
        keyboardVisible = visible;
        // Example: a tap on the switch with the keyboard up sets emojiPending; when the listener
        // then reports visible as false, the panel opens here and the flag is cleared.
        if (emojiPending && !emojiShown && !keyboardVisible) {
            emojiPending = false;
            setEmojiVisible(true);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.common_back:
                AddCommentActivity.this.finish();
                break;
            case R.id.tv_send:
                // The trimmed text is what gets sent, so leading and trailing spaces and line
                // breaks are dropped.
                String comment = commentEdit.getText().toString().trim();
                // Catches text made only of line breaks; send is normally unclickable below six
                // characters anyway.
                if (TextUtils.isEmpty(comment.replaceAll("\n",""))) {
                    Toast.makeText(this, getResources().getString(R.string.comment_empty), Toast.LENGTH_LONG).show();
                } else {
                    submitComment(comment);
                }
                break;
            case R.id.edit_comment:
                // Tapping the edit box hides the emoji panel so the keyboard can take over.
                setEmojiVisible(false);
                break;
            case R.id.iv_swich:
                if (!emojiShown) {
                    // Hiding the keyboard takes effect later, so the panel is only marked pending
                    // and opens in onKeyboardVisibilityChanged. This keeps the keyboard and the panel
                    // from showing at once.
                    if (keyboardVisible){
                        KeyboardUtils.hideKeyboard(commentEdit);
                        emojiPending = true;
                    } else {
                        setEmojiVisible(true);
                    }
                } else {
                    // Focus is requested before the keyboard is shown so that it opens for the
                    // edit box; the panel is then hidden.
                    commentEdit.requestFocus();
                    KeyboardUtils.showKeyboard(commentEdit);
                    setEmojiVisible(false);
                }
                break;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Swipe-back is off while a finger is down or moving on the edit box and back on when it
        // lifts, so drags inside the box are not taken as the swipe-back gesture.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                this.setSwipeBackGesture(false);
                break;
            case MotionEvent.ACTION_UP:
                this.setSwipeBackGesture(true);
                break;
        }
        // Returning false leaves the touch to the edit box itself, so caret placement and its
        // click listener still work.
        return false;
    }

    @Override
    public void onEmojiconBackspaceClicked(View v) {
        // Backspace and emoji taps from the panel are passed to EmojiFragment helpers that act on
        // commentEdit, which in turn runs the text watcher.
        EmojiFragment.backspace(commentEdit);
    }

    @Override
    public void onEmojiconClicked(String s) {
        EmojiFragment.inputEmoji(commentEdit, s);
    }
}
