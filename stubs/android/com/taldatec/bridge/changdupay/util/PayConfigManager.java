// Stand-in for the unserved pay SDK (com.taldatec.bridge.changdupay): the pay config the recharge
// screen shows. The real SDK loaded it from the vendor; this one ships it below, so every
// install offers the same amounts.
package com.taldatec.bridge.changdupay.util;

public class PayConfigManager {

    /**
     * The shipped pay config: mode 0 (a typed amount is allowed), six preset amounts for each
     * pay path. Value is in yuan, 1 yuan buys 100 coins.
     */
    public static final String SHIPPED_CONFIG = "{\"mode\":0,"
            + "\"items\":["
            + "{\"ShopItemId\":\"shop_6\",\"ItemId\":\"item_6\",\"Value\":6,\"Text\":\"6元\",\"chargeMessage\":\"600书币\"},"
            + "{\"ShopItemId\":\"shop_12\",\"ItemId\":\"item_12\",\"Value\":12,\"Text\":\"12元\",\"chargeMessage\":\"1200书币\"},"
            + "{\"ShopItemId\":\"shop_30\",\"ItemId\":\"item_30\",\"Value\":30,\"Text\":\"30元\",\"chargeMessage\":\"3000书币\"},"
            + "{\"ShopItemId\":\"shop_50\",\"ItemId\":\"item_50\",\"Value\":50,\"Text\":\"50元\",\"chargeMessage\":\"5000书币\"},"
            + "{\"ShopItemId\":\"shop_100\",\"ItemId\":\"item_100\",\"Value\":100,\"Text\":\"100元\",\"chargeMessage\":\"10000书币\"},"
            + "{\"ShopItemId\":\"shop_200\",\"ItemId\":\"item_200\",\"Value\":200,\"Text\":\"200元\",\"chargeMessage\":\"20000书币\"}],"
            + "\"newItems\":["
            + "{\"ShopItemId\":\"new_shop_6\",\"ItemId\":\"new_item_6\",\"Value\":6,\"Text\":\"6元\",\"chargeMessage\":\"600书币\"},"
            + "{\"ShopItemId\":\"new_shop_12\",\"ItemId\":\"new_item_12\",\"Value\":12,\"Text\":\"12元\",\"chargeMessage\":\"1200书币\"},"
            + "{\"ShopItemId\":\"new_shop_30\",\"ItemId\":\"new_item_30\",\"Value\":30,\"Text\":\"30元\",\"chargeMessage\":\"3000书币\"},"
            + "{\"ShopItemId\":\"new_shop_50\",\"ItemId\":\"new_item_50\",\"Value\":50,\"Text\":\"50元\",\"chargeMessage\":\"5000书币\"},"
            + "{\"ShopItemId\":\"new_shop_100\",\"ItemId\":\"new_item_100\",\"Value\":100,\"Text\":\"100元\",\"chargeMessage\":\"10000书币\"},"
            + "{\"ShopItemId\":\"new_shop_200\",\"ItemId\":\"new_item_200\",\"Value\":200,\"Text\":\"200元\",\"chargeMessage\":\"20000书币\"}]}";

    private static PayConfigManager instance;

    /**
     * The config in use; empty until the SDK's init or loadConfig has read one.
     */
    public volatile PayConfig config = new PayConfig();

    /**
     * TEST ONLY: when true, the next loadConfig fails, so a test reaches the caller's failure path.
     */
    private static volatile boolean nextLoadFails = false;

    public static synchronized PayConfigManager getInstance() {
        if (instance == null) {
            instance = new PayConfigManager();
        }
        return instance;
    }

    /**
     * TEST ONLY: makes the next loadConfig fail (true). The app never calls it.
     */
    public static void setTestFailure(boolean fails) {
        nextLoadFails = fails;
    }

    /**
     * Reads the shipped config into config. Blocking; true when it was read.
     */
    public boolean loadConfig() {
        if (nextLoadFails) {
            nextLoadFails = false;
            return false;
        }
        return PayInitParser.getInstance().parse(SHIPPED_CONFIG);
    }
}
