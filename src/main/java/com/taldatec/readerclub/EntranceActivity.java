/*
 * Launch screen that gates startup on runtime permissions. onCreate asks for
 * PermissionHelper.permissions, and a grant runs initApp. initApp sets up the shared SDKs at most
 * once per process, shows the bridge splash, then after one second forwards a copy of the
 * launching intent to MainActivity and finishes. A denial shows PermissionDialog, and each later
 * onResume rechecks, so coming back from the settings screen with the permissions granted
 * continues startup. Permission results reach the helper through onRequestPermissionsResult.
 */
package com.taldatec.readerclub;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;

import com.solrovia.analytics.AnalyticsHelper;
import com.solrovia.commonlib.CommonLib;
import com.solrovia.commonlib.utils.DeviceInfo;
import com.solrovia.commonlib.utils.PermissionHelper;
import com.taldatec.bridge.core.BridgeHelper;

public class EntranceActivity extends Activity {
    private PermissionHelper permissionHelper;
    private PermissionDialog permissionDialog;
    /**
     * Fixed code handed to the helper with the request; the platform reports it back through
     * onRequestPermissionsResult.
     */
    private final int requestCode = 1;
    /**
     * Stays true until the first request is denied, so onResume skips the recheck while the
     * initial request is still in flight; set again once a recheck has started the app.
     */
    private boolean initPending = true;
    /**
     * Set in onDestroy and checked by onDenied, so no dialog window is shown for an activity that
     * is already torn down.
     */
    private boolean destroyed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.splash_layout);
        permissionHelper = new PermissionHelper();
        requestAppPermissions();
    }

    /**
     * Runs after a grant or a successful recheck. The static flag on ReaderClubApp makes SDK setup
     * happen once per process, so a second launch only schedules the forward and shows the splash.
     */
    private void initApp() {
        if (!ReaderClubApp.sdkInitialized) {
            CommonLib.init(ReaderClubApp.appContext);
            // Integer.valueOf throws NumberFormatException if the appId string is not a plain
            // decimal number.
            int appId = Integer.valueOf(DeviceInfo.appId);
            AnalyticsHelper.init(ReaderClubApp.appContext, appId, DeviceInfo.channel, DeviceInfo.cuid);
            BridgeHelper.init(ReaderClubApp.appContext);
            ReaderClubApp.sdkInitialized = true;
        }
        // Message what 0 is the one onDestroy removes; the delay gives the splash one second
        // before MainActivity opens.
        jumpHandler.sendEmptyMessageDelayed(0, 1000);
        BridgeHelper.showSplash(this);
    }

    private void requestAppPermissions() {
        if (null != permissionHelper) {
            permissionHelper.requestPermissions(this, requestCode, PermissionHelper.permissions, new PermissionHelper.PermissionCallback() {
                @Override
                public void onGranted() {
                    initApp();
                }

                @Override
                public void onDenied() {
                    // A new dialog is built on each denial.
                    permissionDialog = new PermissionDialog(EntranceActivity.this);
                    permissionDialog.setListener(new PermissionDialog.PermissionListener() {
                        @Override
                        public void onCancel() {
                            EntranceActivity.this.finish();
                        }

                        @Override
                        public void onSetting() {
                            if (null != permissionHelper) {
                                // The user comes back through onResume, where recheckPermissions
                                // decides whether to continue.
                                permissionHelper.openSettings(EntranceActivity.this);
                            }
                        }
                    });
                    if (permissionDialog != null && !EntranceActivity.this.isFinishing() && !destroyed) {
                        permissionDialog.show();
                    }
                    initPending = false;
                }
            });
        }
    }

    private void recheckPermissions() {
        if (!initPending) {
            if (null != permissionHelper) {
                String[] permissions = PermissionHelper.permissions;
                if (permissionHelper.hasPermissions(this, permissions)) {
                    if (null != permissionDialog) {
                        if (permissionDialog.isShowing()) {
                            permissionDialog.dismiss();
                        }
                    }
                    // Permissions were granted after the denial, so the tip dialog is closed and
                    // startup proceeds, once: later resumes skip the recheck.
                    initPending = true;
                    initApp();
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        recheckPermissions();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (null != permissionHelper) {
            permissionHelper.onRequestResult(requestCode, permissions, grantResults);
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Created with no Looper argument during construction on the main thread, so handleMessage
     * runs there. The intent is cloned so its extras, such as MainActivity.ENTRANCE_INDEX_KEY,
     * travel with it and choose the opening tab.
     */
    Handler jumpHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Intent intent = (Intent) getIntent().clone();
            intent.setClass(EntranceActivity.this, MainActivity.class);
            EntranceActivity.this.startActivity(intent);
            EntranceActivity.this.finish();
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        destroyed = true;
        // A splash left before the forward fires forwards nowhere.
        jumpHandler.removeMessages(0);
    }
}
