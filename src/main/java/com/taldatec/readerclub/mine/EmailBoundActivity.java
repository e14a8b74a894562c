/*
 * Screen where a logged-in user types an e-mail address and submits it through
 * UpdateUserInfoRequest. The confirm button first checks the stored current user. With no user, or
 * one with an empty account, it opens LoginActivity instead. With an empty input it only shows a
 * toast. On success the first user in the reply replaces the stored one, the server's description
 * or a default message is toasted, and the screen closes; on failure the error is shown and the
 * form stays open for another try.
 */
package com.taldatec.readerclub.mine;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.solrovia.commonlib.base.BaseActivity;
import com.solrovia.commonlib.widget.LoadingDialog;
import com.taldatec.callback.JsonResponseCallback;
import com.taldatec.net.core.error.RequestError;
import com.taldatec.util.ResponseChecker;
import com.taldatec.readerclub.R;
import com.taldatec.readerclub.db.User;
import com.taldatec.readerclub.db.UserDbManager;
import com.taldatec.readerclub.protocol.Responses.UpdateUserResponse;
import com.taldatec.readerclub.mine.request.UpdateUserInfoRequest;
import com.taldatec.readerclub.ui.TitleBarHelper;

/*邮箱绑定*/
public class EmailBoundActivity extends BaseActivity implements View.OnClickListener {
    private EditText emailInput;
    private Button sureButton;
    private LoadingDialog progressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_email_bound);
        initViews();
        setListeners();
    }

    private void initViews() {
        progressDialog = new LoadingDialog(this);
        TitleBarHelper.setTitleRes(this, R.string.user_bind_email, true, false);
        emailInput = (EditText) findViewById(R.id.edit_input_email);
        sureButton = (Button) findViewById(R.id.btn_sure);
    }

    private void setListeners() {
        sureButton.setOnClickListener(this);
    }

    private void bindEmail(String email) {
        progressDialog.show();
        // The button is disabled while the request is pending so repeated taps cannot send it
        // twice; both callbacks enable it again.
        sureButton.setClickable(false);
        new UpdateUserInfoRequest(email).execute(new JsonResponseCallback<UpdateUserResponse>() {
            @Override
            public void onSuccess(UpdateUserResponse response) {
                if (progressDialog != null) progressDialog.dismiss();
                sureButton.setClickable(true);
                if (!ResponseChecker.isEmptyResponse(response)) {
                    // get(0) is reached only after ResponseChecker reports the response as not
                    // empty; only the first entry of the list is used.
                    User user = response.getResponseObject().get(0);
                    if (user != null) {
                        UserDbManager.getInstance().saveUser(user);
                    }
                }
                if (response != null && !TextUtils.isEmpty(response.getDescription())) {
                    Toast.makeText(EmailBoundActivity.this, response.getDescription(), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(EmailBoundActivity.this, R.string.bind_email_success, Toast.LENGTH_SHORT).show();
                }
                // The screen closes on every success callback, even when no user was saved.
                finish();
            }

            @Override
            public void onFailure(RequestError error) {
                if (progressDialog != null) progressDialog.dismiss();
                sureButton.setClickable(true);
                showError(EmailBoundActivity.this, error);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_sure:
                User user = UserDbManager.getInstance().getCurrentUser();
                // With no logged-in account nothing is sent; the user is taken to log in and this
                // screen stays open underneath.
                if (user == null || TextUtils.isEmpty(user.getAccount())) {
                    Intent intent = new Intent(this, LoginActivity.class);
                    startActivity(intent);
                } else {
                    // No e-mail format check is made here, so any non-empty text is submitted.
                    String email = emailInput.getText().toString();
                    if (TextUtils.isEmpty(email)) {
                        Toast.makeText(this, R.string.email_is_null, Toast.LENGTH_SHORT).show();
                    } else {
                        bindEmail(email);
                    }
                }
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
