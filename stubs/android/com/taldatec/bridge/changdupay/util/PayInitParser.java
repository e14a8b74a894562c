// Stand-in for the unserved pay SDK (com.taldatec.bridge.changdupay): reads the init data the SDK
// gets at start-up, which here is the pay config as JSON.
package com.taldatec.bridge.changdupay.util;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

public class PayInitParser {

    private static PayInitParser instance;

    public static synchronized PayInitParser getInstance() {
        if (instance == null) {
            instance = new PayInitParser();
        }
        return instance;
    }

    /**
     * Puts the config in the text into PayConfigManager. False for empty text or a JSON null;
     * text that is not JSON throws.
     */
    public boolean parse(String text) {
        if (TextUtils.isEmpty(text)) {
            return false;
        }
        PayConfig config = JSON.parseObject(text, PayConfig.class);
        if (config == null) {
            return false;
        }
        PayConfigManager.getInstance().config = config;
        return true;
    }
}
