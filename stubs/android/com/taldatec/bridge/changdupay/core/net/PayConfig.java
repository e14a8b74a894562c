// Stand-in for the unserved pay SDK (com.taldatec.bridge.changdupay): the ids it is started with.
package com.taldatec.bridge.changdupay.core.net;

/**
 * The app id given to the pay service and the version of the pay config to use. The app
 * replaces configVersion with the one its server names.
 */
public class PayConfig {
    public static String appId = "readerclub";
    public static String configVersion = "1";
}
