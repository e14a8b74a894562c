/*
 * Settings screen that mirrors the per-user no-Wi-Fi control flag in a switch, shows a version
 * line, and reacts to taps on its rows. onCreate builds the views, binds listeners, then fills the
 * version text. A VoiceCoverController runs from initViews until onDestroy stops it. Tapping the
 * latest-edition row asks AppUpdateHelper for an update when the network is up. updateCallback
 * then caches any version found in AppUpdateManager, redraws the version text and opens the update
 * dialog.
 */
package com.taldatec.readerclub.setting;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.solrovia.commonlib.base.BaseActivity;
import com.solrovia.commonlib.support.MarketHelper;
import com.solrovia.commonlib.utils.TextHelper;
import com.solrovia.commonlib.utils.DeviceUtils;
import com.taldatec.readerclub.R;
import com.taldatec.readerclub.appupdate.AppUpdateHelper;
import com.taldatec.readerclub.appupdate.AppUpdateListener;
import com.taldatec.readerclub.appupdate.AppUpdateManager;
import com.taldatec.readerclub.appupdate.AppVersionInfo;
import com.taldatec.readerclub.ui.TitleBarHelper;
import com.taldatec.readerclub.ui.VoiceCoverController;

public class SettingActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout likeLayout;
    private RelativeLayout feedbackLayout;
    private RelativeLayout latestVersionLayout;
    private Switch wifiSwitch;
    private TextView currentVersionText;
    private VoiceCoverController voiceCover;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_setting);

        initViews();
        bindListeners();
        refreshVersionText();
    }

    private void initViews() {
        TitleBarHelper.setTitleRes(this, R.string.setting, true, false);

        wifiSwitch = (Switch) findViewById(R.id.switchs);
        likeLayout = (RelativeLayout) findViewById(R.id.rl_like);
        feedbackLayout = (RelativeLayout) findViewById(R.id.rl_feedback);
        latestVersionLayout = (RelativeLayout) findViewById(R.id.rl_latest_edition);
        currentVersionText = (TextView) findViewById(R.id.tv_current_version);
        voiceCover = new VoiceCoverController(this, SettingActivity.class.getName());
        voiceCover.start();
    }

    private void bindListeners() {
        likeLayout.setOnClickListener(this);
        feedbackLayout.setOnClickListener(this);
        latestVersionLayout.setOnClickListener(this);
        // The listener is attached before setChecked, so restoring the saved value also fires
        // onCheckedChanged and writes that same value back through SettingPrefs.
        wifiSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SettingPrefs.setNoWifiControl(SettingActivity.this, isChecked);
            }
        });

        wifiSwitch.setChecked(SettingPrefs.isNoWifiControl(this));
    }

    private void refreshVersionText() {
        AppVersionInfo versionInfo = AppUpdateManager.getLatestVersion();
        // A cached latest version with a non-empty name wins. The text then shows that name
        // through TextHelper.toDisplayText, with a red point on the left and the arrow on the
        // right. Otherwise it shows the installed version from DeviceUtils with only the arrow.
        if (versionInfo != null && !TextUtils.isEmpty(versionInfo.versionName)) {
            currentVersionText.setText(getString(R.string.settings_lastest_version, TextHelper.toDisplayText(versionInfo.versionName)));
            currentVersionText.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.red_point),
                    null, getResources().getDrawable(R.drawable.icon_setting_arrow), null);
        } else {
            currentVersionText.setText(getString(R.string.settings_current_version, DeviceUtils.getVersionName(this)));
            currentVersionText.setCompoundDrawablesWithIntrinsicBounds(null,
                    null, getResources().getDrawable(R.drawable.icon_setting_arrow), null);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_like:
                MarketHelper.openAppMarket();
                break;
            case R.id.rl_latest_edition:
                // With no network the tap is ignored and no message is shown.
                if(DeviceUtils.isNetworkAvailable()){
                    checkUpdate();
                }
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (voiceCover != null) {
            voiceCover.stop();
        }
    }

    /**
     * Results come back through updateCallback rather than a return value.
     */
    public void checkUpdate() {
       AppUpdateHelper.checkUpdate(this, updateCallback);
    }

    AppUpdateListener updateCallback = new AppUpdateListener() {
        @Override
        public void onVersionChecked(Context context, AppVersionInfo appVersionInfo) {
            // A null version or a null context is treated as already up to date, and only a toast
            // is shown.
            if (appVersionInfo == null || context == null) {
                Toast.makeText(SettingActivity.this, R.string.app_lastest_version, Toast.LENGTH_SHORT).show();
            } else {
                // Caching comes first because refreshVersionText reads
                // AppUpdateManager.getLatestVersion to decide whether to show the red-point text.
                AppUpdateManager.setLatestVersion(appVersionInfo);
                // The version text and the update dialog are touched only while the activity is
                // not finishing.
                if (!isFinishing()) {
                    refreshVersionText();
                    AppUpdateHelper.showUpdateDialog(context, appVersionInfo);
                }
            }
        }

    };
}
