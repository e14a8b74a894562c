/*
 * Starts the payment SDK after trying to fetch the app configuration. loadConfig sends a
 * ConfigRequest, and every outcome ends in exactly one call to initPayment: a usable config, an
 * empty response or a request failure. The outcomes differ only in which pay config version is
 * passed. initPayment registers initCallback before calling PaySdk init. The callback then parses
 * the SDK's init result and shows a toast when it cannot.
 */
package com.taldatec.readerclub.config;

import android.content.Context;
import android.text.TextUtils;

import com.solrovia.commonlib.CommonLib;
import com.taldatec.bridge.changdupay.core.PayManager;
import com.taldatec.bridge.changdupay.core.PaySdk;
import com.taldatec.bridge.changdupay.core.net.PayConfig;
import com.taldatec.bridge.changdupay.core.net.PayNetHelper;
import com.taldatec.bridge.changdupay.util.ContextHolder;
import com.taldatec.bridge.changdupay.util.NetworkUtil;
import com.taldatec.bridge.changdupay.util.PayInitParser;
import com.taldatec.bridge.changdupay.util.ResourceUtil;
import com.taldatec.bridge.changdupay.util.ToastUtil;
import com.taldatec.callback.JsonResponseCallback;
import com.taldatec.net.core.error.RequestError;
import com.taldatec.request.ActionRequest;
import com.taldatec.util.ResponseChecker;
import com.taldatec.readerclub.db.UserDbManager;
import com.taldatec.readerclub.protocol.Responses;

public class PayInitializer {
    /**
     * Shared by every initPayment call. A non-String result is treated as a failed server call. A
     * String result is parsed, and so is a null result while the network is up, with null parsed
     * as an empty string.
     */
    public static PayNetHelper.ResultCallback initCallback = new PayNetHelper.ResultCallback() {
        @Override
        public void onResult(final Object result) {
            ContextHolder.init(CommonLib.appContext);
            Context context = ContextHolder.getContext();
            if (NetworkUtil.isAvailable() || result != null) {
                if (result != null && !(result instanceof String)) {
                    ToastUtil.show(context.getString(ResourceUtil.getId(context, "string", "ipay_connect_to_server_failed")));
                } else {
                    String strHtml = "";
                    if (result != null && (result instanceof String)) {
                        strHtml = (String) result;
                    }
                    try {
                        // Example: with the network up and a null result, parse runs on "", and a
                        // false return shows the init-failed message.
                        if (!PayInitParser.getInstance().parse(strHtml)) {
                            ToastUtil.show(context.getString(ResourceUtil.getId(context, "string", "ipay_app_init_failed")));
                        }
                    } catch (Exception e) {
                        // A parse that throws shows the connection-failed message, not the
                        // init-failed one.
                        ToastUtil.show(context.getString(ResourceUtil.getId(context, "string", "ipay_connect_to_server_failed")));
                    }
                }
            } else {
                ToastUtil.show(context.getString(ResourceUtil.getId(context, "string", "ipay_connect_to_server_failed")));
            }
        }
    };

    public static void loadConfig() {
        ActionRequest request = new ConfigRequest();
        request.execute(new JsonResponseCallback() {

            @Override
            public void onResult(Object response) {
                // The response is cast to the type ConfigRequest declares.
                handleConfig((Responses.AppConfigResponse) response);
            }

            public void handleConfig(Responses.AppConfigResponse response) {
                if (!ResponseChecker.isEmptyResponse(response)) {
                    // Only the first element is read.
                    AppConfig config = response.getResponseObject().get(0);
                    // A null config or an empty version keeps the current PayConfig.configVersion,
                    // so init still runs with whatever version was set before.
                    if (config != null && !TextUtils.isEmpty(config.getPayConfigVersion())) {
                        PayConfig.configVersion = config.getPayConfigVersion();
                        initPayment(PayConfig.configVersion);
                    } else {
                        initPayment(PayConfig.configVersion);
                    }
                    if (config != null) {
                        // The config is stored even when its pay version is empty.
                        UserDbManager.getInstance().putObject("CONFIG_DATA", config);
                    }
                } else {
                    initPayment(PayConfig.configVersion);
                }
            }

            @Override
            public void onFailure(RequestError error) {
                initPayment(PayConfig.configVersion);
            }
        });
    }

    public static void initPayment(String payConfigVersion) {
        // Registered first so the callback is already set when init runs.
        PayManager.getInstance().getNetHelper().setInitCallback(PayInitializer.initCallback);
        PaySdk.getInstance().init(CommonLib.appContext, PayConfig.appId, payConfigVersion);
    }
}
