// Stand-in for the unserved pay SDK (com.taldatec.bridge.changdupay): its start-up. The real SDK
// fetched its pay config from the vendor; this one answers with the config it ships
// (PayConfigManager.SHIPPED_CONFIG).
package com.taldatec.bridge.changdupay.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.taldatec.bridge.changdupay.util.ContextHolder;
import com.taldatec.bridge.changdupay.util.PayConfigManager;

public class PaySdk {

    private static PaySdk instance;

    public static synchronized PaySdk getInstance() {
        if (instance == null) {
            instance = new PaySdk();
        }
        return instance;
    }

    /**
     * Answers on the main thread through the init callback set on the net helper, with the
     * shipped config as the init data (a String).
     */
    public void init(Context context, String appId, String configVersion) {
        ContextHolder.init(context);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                PayManager.getInstance().getNetHelper().deliverInitResult(PayConfigManager.SHIPPED_CONFIG);
            }
        });
    }
}
