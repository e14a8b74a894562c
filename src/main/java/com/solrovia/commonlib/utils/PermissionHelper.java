package com.solrovia.commonlib.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * Runtime permission requests. The activity hands its onRequestPermissionsResult to
 * onRequestResult, which calls back the callback of the matching request.
 */
public class PermissionHelper {

    /**
     * The dangerous permissions the app needs: the phone state for DeviceInfo's IMEI and IMSI,
     * external storage for the CacheDirs folders.
     */
    public static String[] permissions = {
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    private int requestCode;
    private PermissionCallback callback;

    public interface PermissionCallback {
        void onGranted();

        void onDenied();
    }

    /**
     * Calls onGranted at once when all are held; otherwise asks the system.
     */
    public void requestPermissions(Activity activity, int requestCode, String[] permissions, PermissionCallback callback) {
        if (hasPermissions(activity, permissions)) {
            callback.onGranted();
            return;
        }
        this.requestCode = requestCode;
        this.callback = callback;
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    /**
     * onGranted only when every permission of the request was granted; an empty result (the
     * request was cancelled) counts as denied.
     */
    public void onRequestResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != this.requestCode || callback == null) {
            return;
        }
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        PermissionCallback requestCallback = callback;
        callback = null;
        if (granted) {
            requestCallback.onGranted();
        } else {
            requestCallback.onDenied();
        }
    }

    public boolean hasPermissions(Context context, String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Opens the system's details page of this app, where the user can grant the permissions.
     */
    public void openSettings(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(intent);
    }
}
