/*
 * Opens this app's details page through a market: URI built from its package name. The URI starts
 * with FLAG_ACTIVITY_NEW_TASK because the launch comes from the application context. If no
 * activity handles it, the exception is caught and a short toast shows instead; CommonLib.init
 * must have run.
 */
package com.solrovia.commonlib.support;

import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.solrovia.commonlib.CommonLib;
import com.solrovia.commonlib.R;

/**
 * desc   : 应用市场辅助类
 */

public class MarketHelper {

    /**
     * 打开应用市场中本应用的详情页，失败时提示
     */
    public static void openAppMarket() {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("market://details?id=" + CommonLib.appContext.getPackageName()));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            CommonLib.appContext.startActivity(intent);
        } catch (Exception exception) {
            String text = CommonLib.appContext.getString(R.string.third_app_nosoft);
            Toast.makeText(CommonLib.appContext.getApplicationContext(), text, Toast.LENGTH_SHORT).show();
        }
    }

}
