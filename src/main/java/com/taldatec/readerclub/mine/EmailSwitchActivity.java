/*
 * Shows the current user's bound e-mail address and offers a button that opens EmailBoundActivity
 * to change it. The label is filled in onResume rather than onCreate, so coming back from
 * EmailBoundActivity, which saves the updated user before closing, shows the new address.
 */
package com.taldatec.readerclub.mine;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.solrovia.commonlib.base.BaseActivity;
import com.taldatec.readerclub.R;
import com.taldatec.readerclub.db.User;
import com.taldatec.readerclub.db.UserDbManager;
import com.taldatec.readerclub.ui.TitleBarHelper;

/*邮箱绑定*/
public class EmailSwitchActivity extends BaseActivity implements View.OnClickListener {
    private TextView emailView;
    private Button switchButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_email_switch);
        initViews();
    }

    private void initViews() {
        TitleBarHelper.setTitleRes(this, R.string.user_bind_email, true, false);
        emailView = (TextView) findViewById(R.id.tv_email);
        switchButton = (Button) findViewById(R.id.btn_switch_email);
        switchButton.setOnClickListener(this);
    }

    private void openEmailBound() {
        Intent intent = new Intent(this, EmailBoundActivity.class);
        startActivity(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        User user = UserDbManager.getInstance().getCurrentUser();
        // With no stored user or an empty e-mail the label keeps whatever text the layout gives
        // it.
        if (user != null && !TextUtils.isEmpty(user.getEMail())) {
            // Reuses the phone_bound_current format string, passing the e-mail as its argument.
            emailView.setText(getString(R.string.phone_bound_current, user.getEMail()));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_switch_email:
                openEmailBound();
                break;
        }
    }
}
