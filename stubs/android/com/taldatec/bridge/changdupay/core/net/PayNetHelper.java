// Stand-in for the unserved pay SDK (com.taldatec.bridge.changdupay): its network helper, which
// hands the SDK's init result to the app's callback.
package com.taldatec.bridge.changdupay.core.net;

/**
 * Holds the callback that receives the init result.
 */
public class PayNetHelper {

    private ResultCallback initCallback;

    public void setInitCallback(ResultCallback callback) {
        this.initCallback = callback;
    }

    /**
     * Gives the init result to the callback set last, if any.
     */
    public void deliverInitResult(Object result) {
        if (initCallback != null) {
            initCallback.onResult(result);
        }
    }

    /**
     * Gets a request's result: the init data as a String, or another object for a failure.
     */
    public interface ResultCallback {
        void onResult(Object result);
    }
}
