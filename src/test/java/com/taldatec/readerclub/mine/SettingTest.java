/*
 * Tests the settings screen opened from the mine tab: the mobile-data switch and the update check.
 * mobileDataSwitch opens a fresh settings screen, so its reading reflects stored state and not the
 * same view; the test shows the value differs between the automatic account and reader01. The
 * update check first reports the current version, then, after the test server's account.json gains
 * a LatestVersion, shows that version and a dialog; the @After method clears the version that
 * check keeps.
 */
package com.taldatec.readerclub.mine;

import android.app.Activity;
import android.widget.Switch;

import com.taldatec.readerclub.R;
import com.taldatec.readerclub.appupdate.AppUpdateManager;
import com.taldatec.readerclub.setting.SettingActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The settings screen: the mobile-data switch per user and the update check.
 */
public class SettingTest extends AccountTestBase {

    /**
     * Each call starts a new SettingActivity, so the switch state must come from storage.
     */
    private static boolean mobileDataSwitch(Activity main) {
        SettingActivity setting = tapOpens(main, R.id.common_settings);
        return ((Switch) setting.findViewById(R.id.switchs)).isChecked();
    }

    @Test
    public void mobileDataSwitchIsKeptPerUser() {
        Activity main = openMineTab();
        SettingActivity setting = tapOpens(main, R.id.common_settings);
        Switch mobileData = (Switch) setting.findViewById(R.id.switchs);
        assertFalse(mobileData.isChecked());
        mobileData.performClick();
        assertTrue(mobileDataSwitch(main));

        logIn("reader01", "123456");
        // After logging in as reader01 the switch is off again, showing that the value is kept per
        // user.
        assertFalse(mobileDataSwitch(main));
    }

    /** The newer version found is kept for the process; later tests start without it. */
    @After
    public void forgetNewerVersion() {
        AppUpdateManager.setLatestVersion(null);
    }

    @Test
    public void updateCheckReportsTheServersVersion() {
        final SettingActivity setting = tapOpens(openMineTab(), R.id.common_settings);
        setting.findViewById(R.id.rl_latest_edition).performClick();
        // With no LatestVersion in the server data, the check toasts app_lastest_version.
        waitToast(setting.getString(R.string.app_lastest_version));

        // Adding LatestVersion 1.1.0 to the test server's account.json makes the next check find a
        // newer version.
        server.data().file("account.json").put("LatestVersion", "1.1.0");
        setting.findViewById(R.id.rl_latest_edition).performClick();
        final String newer = setting.getString(R.string.settings_lastest_version, "1.1.0");
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return newer.equals(text(setting, R.id.tv_current_version));
            }
        });
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
