// Stand-in for the unserved pay SDK (com.taldatec.bridge.changdupay): the pay config, read from
// JSON (see PayConfigManager.SHIPPED_CONFIG).
package com.taldatec.bridge.changdupay.util;

import java.util.ArrayList;

/**
 * mode 1 offers only the preset amounts; any other mode also lets the user type an amount.
 * items are the amounts of the traditional pay (Alipay, WeChat), newItems those of the new pay.
 */
public class PayConfig {
    public int mode;
    public ArrayList<Item> items = new ArrayList<>();
    public ArrayList<Item> newItems = new ArrayList<>();

    /**
     * One preset amount: Value in yuan, Text its label, chargeMessage what it buys.
     */
    public static class Item {
        public String ShopItemId;
        public int Value;
        public String Text;
        public String ItemId;
        public String chargeMessage;
    }
}
