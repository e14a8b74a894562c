/*
 * Shows the current user's profile fields and sends each row to the screen or editor that changes
 * it. onResume calls refreshUserInfo, which reloads the user from UserDbManager and fills the
 * fields, so changes made in other screens appear on return. Avatar, nickname and gender edits go
 * through an AvatarPicker. It is built with the saved instance state, receives this activity's
 * results and state saves, and reports back through the upload callbacks, which drive the
 * LoadingView and redraw only the changed field. Phone and email rows open a switch or bind screen
 * depending on whether a value is already stored.
 */
package com.taldatec.readerclub.mine;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solrovia.commonlib.base.BaseActivity;
import com.solrovia.commonlib.utils.ImageLoader;
import com.solrovia.commonlib.utils.TextHelper;
import com.solrovia.commonlib.widget.LoadingView;
import com.taldatec.readerclub.R;
import com.taldatec.readerclub.avatar.AvatarPicker;
import com.taldatec.readerclub.db.User;
import com.taldatec.readerclub.db.UserDbManager;
import com.taldatec.readerclub.mine.request.UpdateUserInfoRequest;
import com.taldatec.readerclub.ui.TitleBarHelper;

public class UserInforActivity extends BaseActivity implements View.OnClickListener,
        AvatarPicker.AvatarCallback {
    private RelativeLayout headLayout, nicknameLayout, sexLayout, bindPhoneLayout, passwordLayout, accountLayout;
    private RelativeLayout payRecordLayout, emailLayout;
    private ImageView headImage;
    private TextView nicknameText, sexText, phoneText, accountNumberText, emailText;
    private Button switchUserButton;
    /**
     * Refreshed in refreshUserInfo and onUploadSuccess. onClick reads it to choose the phone and
     * email screens; it is null when no user is stored.
     */
    private User currentUser;
    private LoadingView loadingView;
    /**
     * Runs the avatar, nickname and gender dialogs and their uploads, and is given this activity
     * as its AvatarCallback in setListeners.
     */
    private AvatarPicker userInfoEditor;
    private final int defaultState = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.person_information_main);
        // Given savedInstanceState here, and it writes into the bundle in onSaveInstanceState, so
        // its state is carried across activity recreation.
        userInfoEditor = new AvatarPicker(this, savedInstanceState);
        initViews();
        setListeners();
    }

    private void initViews() {
        loadingView = new LoadingView(this);
        TitleBarHelper.setTitleRes(this, R.string.user_account, true, false);

        headLayout = (RelativeLayout) findViewById(R.id.rl_head);
        headImage = (ImageView) findViewById(R.id.iv_header);
        accountLayout = (RelativeLayout) findViewById(R.id.rl_account);
        accountNumberText = (TextView) findViewById(R.id.tv_account_number);
        nicknameLayout = (RelativeLayout) findViewById(R.id.rl_nickname);
        nicknameText = (TextView) findViewById(R.id.tv_nickname);
        sexLayout = (RelativeLayout) findViewById(R.id.rl_sex);
        sexText = (TextView) findViewById(R.id.tv_sex);
        bindPhoneLayout = (RelativeLayout) findViewById(R.id.rl_bind_phone);
        phoneText = (TextView) findViewById(R.id.tv_phone);
        passwordLayout = (RelativeLayout) findViewById(R.id.rl_passward);
        switchUserButton = (Button) findViewById(R.id.btn_switch_user);
        payRecordLayout = (RelativeLayout) findViewById(R.id.rl_payrecord);
        // This layout view is the one the upload callbacks drive.
        loadingView = (LoadingView) findViewById(R.id.loading_view);
        emailLayout = (RelativeLayout) findViewById(R.id.rl_bind_email);
        emailText = (TextView) findViewById(R.id.tv_email);
    }

    /**
     * 设置监听
     */
    private void setListeners() {
        headLayout.setOnClickListener(this);
        nicknameLayout.setOnClickListener(this);
        sexLayout.setOnClickListener(this);
        bindPhoneLayout.setOnClickListener(this);
        passwordLayout.setOnClickListener(this);
        switchUserButton.setOnClickListener(this);
        payRecordLayout.setOnClickListener(this);
        userInfoEditor.setCallback(this);
        emailLayout.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshing on every resume rather than once in onCreate picks up edits made in the
        // phone, email, password or login screens this activity starts.
        refreshUserInfo();
    }

    /**
     * 刷新当前用户信息
     */
    private void refreshUserInfo() {
        currentUser = UserDbManager.getInstance().getCurrentUser();
        if (currentUser != null) {
            ImageLoader.getInstance().displayImage(this, headImage, currentUser.getUserHeadImg(), R.drawable.default_header);
            nicknameText.setText(TextHelper.toDisplayText(currentUser.getNickName()));
            accountNumberText.setText(TextHelper.toDisplayText(currentUser.getAccount()));
            phoneText.setText(TextHelper.toDisplayText(currentUser.getPhone()));
            // Starts from sex_unknow, so any value other than the three UpdateUserInfoRequest
            // constants is shown as unknown.
            String sex = getResources().getString(R.string.sex_unknow);
            if (currentUser.getSex() == UpdateUserInfoRequest.SEX_MALE) {
                sex = getResources().getString(R.string.sex_male);
            } else if (currentUser.getSex() == UpdateUserInfoRequest.SEX_FEMALE) {
                sex = getResources().getString(R.string.sex_femal);
            } else if (currentUser.getSex() == UpdateUserInfoRequest.SEX_SECRET) {
                sex = getResources().getString(R.string.sex_secret);
            }
            sexText.setText(sex);
            // An empty email leaves whatever text the view already holds.
            if (!TextUtils.isEmpty(currentUser.getEMail()))
                emailText.setText(currentUser.getEMail());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_head:
                userInfoEditor.showHeaderDialog();
                break;
            case R.id.rl_nickname:
                userInfoEditor.showNicknameDialog();
                break;
            case R.id.rl_sex:
                userInfoEditor.showGenderDialog();
                break;
            case R.id.rl_bind_phone:
                Intent intent;
                // A stored phone number leads to PhoneSwitchActivity, otherwise
                // PhoneBoundActivity; a null user also takes the bind screen.
                if (currentUser != null && !TextUtils.isEmpty(currentUser.getPhone())) {
                    intent = new Intent(this, PhoneSwitchActivity.class);
                } else {
                    intent = new Intent(this, PhoneBoundActivity.class);
                }
                startActivity(intent);
                break;
            case R.id.rl_bind_email:
                // Same rule as the phone row, keyed on the stored email.
                startActivity(currentUser != null
                        && !TextUtils.isEmpty(currentUser.getEMail()) ? new Intent(UserInforActivity.this,
                        EmailSwitchActivity.class) : new Intent(UserInforActivity.this, EmailBoundActivity.class));
                break;
            case R.id.rl_passward:
                Intent setPwdIntent = new Intent(this, SetPasswardActivity.class);
                startActivity(setPwdIntent);
                break;
            case R.id.btn_switch_user:
                // The login screen is started without finishing this one, so returning goes
                // through onResume and refreshes the fields.
                Intent switchIntent = new Intent(this, LoginActivity.class);
                startActivity(switchIntent);
                break;

            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result, whatever its request code, is passed to the picker to handle.
        if (userInfoEditor != null) {
            userInfoEditor.handleActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onUploadStart(int property) {
        // Success and failure both set state 4, so the state set here lasts only until the upload
        // ends either way.
        loadingView.setState(1);
    }

    @Override
    public void onUploadSuccess(int property) {
        loadingView.setState(4);
        // Re-reads the stored user, and property picks the one view to redraw. A property outside
        // the three types redraws nothing, and with no stored user nothing is redrawn.
        if (UserDbManager.getInstance().getCurrentUser() != null) {
            currentUser = UserDbManager.getInstance().getCurrentUser();
            switch (property) {
                case AvatarPicker.TYPE_AVATAR:
                    // An empty image address leaves the current avatar in place rather than
                    // reverting to the default.
                    if (!TextUtils.isEmpty(currentUser.getUserHeadImg()))
                        ImageLoader.getInstance().displayImage(this, headImage, currentUser.getUserHeadImg(), R.drawable.default_header);
                    break;
                case AvatarPicker.TYPE_NICKNAME:
                    if (!TextUtils.isEmpty(currentUser.getNickName()))
                        nicknameText.setText(TextHelper.toDisplayText(currentUser.getNickName()));
                    break;
                case AvatarPicker.TYPE_GENDER:
                    // Same mapping as refreshUserInfo: values other than the three constants show
                    // as unknown.
                    String sex = getResources().getString(R.string.sex_unknow);
                    if (currentUser.getSex() == UpdateUserInfoRequest.SEX_MALE) {
                        sex = getResources().getString(R.string.sex_male);
                    } else if (currentUser.getSex() == UpdateUserInfoRequest.SEX_FEMALE) {
                        sex = getResources().getString(R.string.sex_femal);
                    } else if (currentUser.getSex() == UpdateUserInfoRequest.SEX_SECRET) {
                        sex = getResources().getString(R.string.sex_secret);
                    }
                    sexText.setText(sex);
                    break;
            }
        }
    }

    @Override
    public void onUploadFailed(int property) {
        // No field is redrawn on failure, so the views keep their previous values.
        loadingView.setState(4);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Lets the picker store its state in the same bundle that onCreate later hands back to its
        // constructor.
        if (userInfoEditor != null) {
            userInfoEditor.saveInstanceState(outState);
        }

        super.onSaveInstanceState(outState);
    }
}
