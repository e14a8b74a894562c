/*
 * Lets the signed-in user set a new password, asking for the old one only when the account is not
 * auto-registered. onCreate registers on the EventBus, binds views and calls loadAccount, which
 * sets the old-password field's visibility. submitNewPassword validates the inputs in a fixed
 * order and, when all pass, shows a loading dialog and sends ChangePasswordRequest. On success the
 * stored user is marked as no longer auto-registered and the activity finishes. The
 * forgot-password link opens ResetPasswordDialog or FindPasswordActivity depending on
 * DeviceUtils.isPhoneBound(), and a returned result or a type-0 LoginEvent also finishes the
 * screen.
 */
package com.taldatec.readerclub.mine;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.solrovia.commonlib.base.BaseActivity;
import com.solrovia.commonlib.event.LoginEvent;
import com.solrovia.commonlib.utils.KeyboardUtils;
import com.solrovia.commonlib.utils.DeviceUtils;
import com.solrovia.commonlib.widget.LoadingDialog;
import com.taldatec.callback.JsonResponseCallback;
import com.taldatec.net.core.error.RequestError;
import com.taldatec.readerclub.R;
import com.taldatec.readerclub.db.User;
import com.taldatec.readerclub.db.UserDbManager;
import com.taldatec.readerclub.mine.request.ChangePasswordRequest;
import com.taldatec.readerclub.protocol.Responses;
import com.taldatec.readerclub.ui.TitleBarHelper;
import com.taldatec.readerclub.util.InputValidator;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SetPasswardActivity extends BaseActivity implements View.OnClickListener {
    private Button confirmButton;
    private EditText newPasswordEdit;
    private EditText oldPasswordEdit;
    private EditText confirmPasswordEdit;
    /**
     * Shown from changePassword and dismissed in both request callbacks and in onDestroy, so it is
     * not left showing after the activity is destroyed.
     */
    private LoadingDialog progressDialog;
    private TextView accountText, forgetPasswordText, oldPasswordLine;
    /**
     * Created once in initViews and reused on each forgot-password tap.
     */
    private ResetPasswordDialog resetPasswordDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reset_passward);
        // Matched by the unregister in onDestroy; the registration is what lets onLoginSuccess
        // close this screen.
        EventBus.getDefault().register(this);
        initViews();
        setListeners();
        loadAccount();
    }

    private void initViews() {
        TitleBarHelper.setTitleRes(this, R.string.user_reset_pwd, true, false);
        progressDialog = new LoadingDialog(this);
        accountText = (TextView) findViewById(R.id.tv_current_account);
        oldPasswordEdit = (EditText) findViewById(R.id.edit_old_passward);
        newPasswordEdit = (EditText) findViewById(R.id.edit_passward);
        confirmPasswordEdit = (EditText) findViewById(R.id.edit_confirm_passward);
        forgetPasswordText = (TextView) findViewById(R.id.tv_forget_password);
        confirmButton = (Button) findViewById(R.id.btn_sure);
        oldPasswordLine = (TextView) findViewById(R.id.edit_old_passward_line);
        resetPasswordDialog = new ResetPasswordDialog(this);
    }

    /**
     * 设置监听
     */
    private void setListeners() {
        forgetPasswordText.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }

    /**
     * 显示当前登陆的账号
     */
    private void loadAccount() {
        User user = UserDbManager.getInstance().getCurrentUser();
        if (user != null) {
            if (!TextUtils.isEmpty(user.getAccount())) {
                String accountFormat = getResources().getString(R.string.current_account);
                accountText.setText(String.format(accountFormat, user.getAccount()));
            }
            // The visibility chosen here is what submitNewPassword later reads to decide whether
            // an old password is required. With no stored user, both views keep their layout
            // defaults.
            if (user.getIsAutoAccount()) {
                oldPasswordEdit.setVisibility(View.GONE);
                oldPasswordLine.setVisibility(View.GONE);
            } else {
                oldPasswordEdit.setVisibility(View.VISIBLE);
                oldPasswordLine.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 提交新密码
     */
    private void submitNewPassword() {
        KeyboardUtils.hideKeyboard(newPasswordEdit);
        //首先检验是否有旧密码框
        String oldPassword = "";
        if (oldPasswordEdit.getVisibility() == View.VISIBLE) {
            oldPassword = oldPasswordEdit.getText().toString();
            if (TextUtils.isEmpty(oldPassword)) {
                Toast.makeText(this, R.string.reset_hint_old_pwd, Toast.LENGTH_SHORT).show();
                oldPasswordEdit.requestFocus();
                return;
            }
        }
        //然后检验新密码
        String pwd = newPasswordEdit.getText().toString();
        String confirmPwd = confirmPasswordEdit.getText().toString();
        // Checks run in order and stop at the first failure: empty, shorter than 6, longer than
        // 12, different from the confirmation, then InputValidator's format. For example "abc12"
        // fails the minimum-length check (5 < 6) before the match or format is examined. Focus
        // returns to the new-password field in every case, even for a mismatch.
        if (TextUtils.isEmpty(pwd)) {
            Toast.makeText(this, R.string.new_pwd_empty, Toast.LENGTH_SHORT).show();
            newPasswordEdit.requestFocus();
        } else if (pwd.length() < 6) {
            Toast.makeText(this, R.string.pwd_min_lengh, Toast.LENGTH_SHORT).show();
            newPasswordEdit.requestFocus();
        } else if (pwd.length() > 12) {
            Toast.makeText(this, R.string.pwd_max_lengh, Toast.LENGTH_SHORT).show();
            newPasswordEdit.requestFocus();
        } else if (!pwd.equals(confirmPwd)) {
            Toast.makeText(this, R.string.pwd_no_match, Toast.LENGTH_SHORT).show();
            newPasswordEdit.requestFocus();
        } else if (!InputValidator.isValidPassword(pwd)) {
            Toast.makeText(this, R.string.pwd_no_format, Toast.LENGTH_SHORT).show();
            newPasswordEdit.requestFocus();
        } else {
            changePassword(pwd, oldPassword);
        }
    }

    /**
     * 修改密码
     *
     * @param pwd 新密码
     */
    private void changePassword(String pwd, String oldPassword) {
        // Shown before the request is sent so it covers the whole wait; each callback dismisses
        // it.
        progressDialog.show();
        requestPasswordChange(pwd, oldPassword);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_sure:
                submitNewPassword();
                break;
            case R.id.tv_forget_password:
                // Without a bound phone the email dialog is offered; with one,
                // FindPasswordActivity is started with request code 10, which onActivityResult
                // matches.
                if (!DeviceUtils.isPhoneBound()) {
                    // The isFinishing guard avoids showing the dialog on a window that is going
                    // away.
                    if (resetPasswordDialog != null && !isFinishing())
                        resetPasswordDialog.show();
                } else {
                    startActivityForResult(new Intent(this, FindPasswordActivity.class), 10);
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 10 is handled, and the result code is not looked at;
        // onFindPasswordResult decides from the data intent alone.
        if (requestCode == 10) {
            onFindPasswordResult(data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 登录成功
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginSuccess(LoginEvent event) {
        if (event != null) {
            // Only events of type 0 close this screen; other types are ignored.
            if (event.getType() == 0)
                finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * FindPasswordActivity返回的结果
     */
    private void onFindPasswordResult(Intent data) {
        // A null intent, as Android delivers when the started activity ends without setting result
        // data, leaves this screen open.
        if (data != null)
            finish();
    }

    /**
     * 请求修改密码
     *
     * @param newPassword 新密码
     * @param oldPassword 原密码（首次修改密码时，自动注册账号，此时没有原密码;新密码时必填）
     */
    private void requestPasswordChange(String newPassword, String oldPassword) {
        // oldPassword is empty for an auto-registered account, as decided by loadAccount's field
        // visibility.
        ChangePasswordRequest request = new ChangePasswordRequest(newPassword, oldPassword);

        request.execute(new JsonResponseCallback() {
            @Override
            public void onResult(Object obj) {
                // The cast assumes the request delivers a ChangePasswordResponse. Any other type
                // throws ClassCastException.
                Responses.ChangePasswordResponse response = (Responses.ChangePasswordResponse) obj;
                onPasswordChanged(response);
            }

            @Override
            public void onFailure(RequestError error) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                showError(SetPasswardActivity.this, error);
            }

            public void onPasswordChanged(Responses.ChangePasswordResponse response) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                // The server description is preferred; a null response or empty description falls
                // back to update_pwd_success.
                if (null != response && !TextUtils.isEmpty(response.getDescription())) {
                    Toast.makeText(SetPasswardActivity.this, response.getDescription(), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(SetPasswardActivity.this, R.string.update_pwd_success, Toast.LENGTH_SHORT).show();
                }

                // Clearing the auto-account flag and saving it means the next loadAccount shows
                // the old-password field, since the account now has a password chosen by the user.
                User user = UserDbManager.getInstance().getCurrentUser();
                if (user != null) {
                    user.setIsAutoAccount(false);
                    UserDbManager.getInstance().saveUser(user);
                }

                // Finished only on success; on failure the user stays here with the inputs intact.
                SetPasswardActivity.this.finish();
            }
        });
    }
}
