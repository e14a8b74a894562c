package com.taldatec.readerclub.appupdate;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.TextView;
import android.widget.Toast;

import com.solrovia.commonlib.support.MarketHelper;
import com.solrovia.commonlib.ui.dialog.CommonDialog;
import com.solrovia.commonlib.utils.DensityUtil;
import com.solrovia.commonlib.utils.DeviceUtils;
import com.taldatec.callback.JsonResponseCallback;
import com.taldatec.net.core.error.RequestError;
import com.taldatec.readerclub.R;
import com.taldatec.util.ResponseChecker;

/**
 * Update check against the server and the dialog that offers the new version in the app market.
 */
public class AppUpdateHelper {

    /**
     * Checks with the server and reports the newer version, or null when the installed one is the
     * latest. A failed request shows its error and reports nothing.
     */
    public static void checkUpdate(Context context, AppUpdateListener listener) {
        requestLatestVersion(context, listener, true);
    }

    /**
     * Checks with the server on its own: a newer version is kept and offered in the dialog. With
     * showLatestTip the user is also told when the installed version is the latest or the check
     * failed; without it those stay silent.
     */
    public static void checkUpdate(Context context, final boolean showLatestTip) {
        requestLatestVersion(context, new AppUpdateListener() {
            @Override
            public void onVersionChecked(Context context, AppVersionInfo versionInfo) {
                if (versionInfo == null) {
                    if (showLatestTip) {
                        Toast.makeText(context, R.string.app_lastest_version, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    AppUpdateManager.setLatestVersion(versionInfo);
                    if (context instanceof Activity && !((Activity) context).isFinishing()) {
                        showUpdateDialog(context, versionInfo);
                    }
                }
            }
        }, showLatestTip);
    }

    private static void requestLatestVersion(final Context context, final AppUpdateListener listener,
                                             final boolean showFailure) {
        new AppUpdateRequest(DeviceUtils.getVersionName(context)).execute(
                new JsonResponseCallback<AppUpdateRequest.VersionInfoResponse>() {
                    @Override
                    public void onSuccess(AppUpdateRequest.VersionInfoResponse response) {
                        AppVersionInfo versionInfo = null;
                        if (!ResponseChecker.isEmptyResponse(response)) {
                            versionInfo = response.getResponseObject().get(0);
                        }
                        listener.onVersionChecked(context, versionInfo);
                    }

                    @Override
                    public void onFailure(RequestError error) {
                        if (showFailure) {
                            showError(context, error);
                        }
                    }
                });
    }

    /**
     * Names the new version; "update" opens the app market.
     */
    public static void showUpdateDialog(Context context, AppVersionInfo versionInfo) {
        TextView messageView = new TextView(context);
        int padding = DensityUtil.dip2px(16);
        messageView.setPadding(padding, padding, padding, padding);
        messageView.setText(context.getString(R.string.settings_lastest_version, versionInfo.versionName));

        CommonDialog dialog = new CommonDialog.Builder(context)
                .setTitle(R.string.app_update_title)
                .setCustomView(messageView)
                .setPositiveButton(R.string.app_update_now, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        MarketHelper.openAppMarket();
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create();
        dialog.show();
    }
}
