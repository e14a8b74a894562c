/*
 * Shows the stored user's current phone number and opens PhoneBoundActivity when the switch button
 * is tapped. The number is read in onResume, so returning after a successful bind shows the newly
 * saved value.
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

/**
 * 手机换绑
 */

public class PhoneSwitchActivity extends BaseActivity implements View.OnClickListener {
    private TextView phoneText;
    private Button switchButton;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.phone_switch_layout);

        initViews();

    }

    /**
     * Sets the title, finds the views and wires the switch button.
     */
    private void initViews() {
        TitleBarHelper.setTitleRes(this, R.string.user_bind_phone, true, false);

        phoneText = (TextView) findViewById(R.id.tv_phone);
        switchButton = (Button) findViewById(R.id.btn_switch_phone);

        switchButton.setOnClickListener(this);
    }

    private void openPhoneBound() {
        startActivity(new Intent(this, PhoneBoundActivity.class));
    }

    @Override
    public void onResume() {
        super.onResume();
        User user = UserDbManager.getInstance().getCurrentUser();
        // With no user or an empty phone, the text keeps whatever it already showed.
        if (user != null && !TextUtils.isEmpty(user.getPhone())) {// 将旧手机号显示
            phoneText.setText(getString(R.string.phone_bound_current, user.getPhone()));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Only this button is wired to the listener.
            case R.id.btn_switch_phone:
                openPhoneBound();
                break;
        }
    }
}
