/*
 * Gives the shared common library its app-side hooks: url routing through UrlRouter, the recharge
 * screen, and storage through UserDbManager for keyed objects, the stored config and the current
 * user.
 */
package com.taldatec.readerclub.bridge;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.solrovia.commonlib.CommonLib;
import com.taldatec.readerclub.config.AppConfig;
import com.taldatec.readerclub.db.User;
import com.taldatec.readerclub.db.UserDbManager;
import com.taldatec.readerclub.recharge.RechargeActivity;
import com.taldatec.readerclub.util.UrlRouter;

import java.io.Serializable;

public class ReaderClubBridge implements CommonLib.Router {

    @Override
    public void onActivityCreate() {

    }

    @Override
    public Intent buildIntent(Context context, String url) {
        return UrlRouter.resolveIntent(context, url);
    }

    @Override
    public void openListen(Context context) {
        // The listen url comes from the AppConfig stored under "CONFIG_DATA"; with no config or an
        // empty url, nothing is opened.
        AppConfig config = UserDbManager.getInstance().getObject("CONFIG_DATA", AppConfig.class);
        if(config != null && !TextUtils.isEmpty(config.getListenUrl())){
            UrlRouter.startByUrl(context, config.getListenUrl());
        }
    }

    @Override
    public void openRecharge(Context context) {
        context.startActivity(new Intent(context, RechargeActivity.class));
    }

    @Override
    public void putObject(String key, Serializable serializable) {
        UserDbManager.getInstance().putObject(key, serializable);
    }

    @Override
    public Object getObject(String key, Class clazz) {
        return UserDbManager.getInstance().getObject(key, clazz);
    }

    @Override
    public String getAccount() {
        // Returns null when no user is stored as the current user, so callers must handle a
        // missing account.
        User user = UserDbManager.getInstance().getCurrentUser();
        if(user != null){
            return user.getAccount();
        } else {
            return null;
        }
    }

    @Override
    public Intent getBookIntent(Context context, String url) {
        return UrlRouter.buildBookIntent(context, url);
    }
}
