// Stand-in for the unserved pay SDK (com.taldatec.bridge.changdupay): the core manager that owns
// the SDK's network helper.
package com.taldatec.bridge.changdupay.core;

import com.taldatec.bridge.changdupay.core.net.PayNetHelper;

public class PayManager {

    private static PayManager instance;
    private final PayNetHelper netHelper = new PayNetHelper();

    public static synchronized PayManager getInstance() {
        if (instance == null) {
            instance = new PayManager();
        }
        return instance;
    }

    public PayNetHelper getNetHelper() {
        return netHelper;
    }
}
