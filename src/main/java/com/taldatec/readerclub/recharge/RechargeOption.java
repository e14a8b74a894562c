/*
 * Serializable value for one recharge choice: the amount as a string, display text, shop-item and
 * item IDs and a charge message, copied from a pay-config item by
 * RechargeOptionAdapter.loadOptions. The isChecked flag drives the selected styling in the grid. A
 * typed amount is represented by an option with only the amount set.
 */
package com.taldatec.readerclub.recharge;

import java.io.Serializable;

public class RechargeOption implements Serializable {

    private String amountValue;
    private String describe;
    private String shopItemId;
    private String itemID;
    private String ChargeMessage;
    private boolean isChecked = false;

    public String getAmountValue() {
        return amountValue;
    }

    public void setAmountValue(String amountValue) {
        this.amountValue = amountValue;
    }

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public String getShopItemId() {
        return shopItemId;
    }

    public void setShopItemId(String shopItemId) {
        this.shopItemId = shopItemId;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public String getItemID() {
        return itemID;
    }

    public void setItemID(String itemID) {
        this.itemID = itemID;
    }

    public String getChargeMessage() {
        return ChargeMessage;
    }

    public void setChargeMessage(String chargeMessage) {
        ChargeMessage = chargeMessage;
    }
}
