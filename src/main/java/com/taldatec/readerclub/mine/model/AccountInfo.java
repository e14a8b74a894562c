package com.taldatec.readerclub.mine.model;

import java.io.Serializable;

/**
 * Balances of the current user from AccountBalanceRequest: coins and gift coins, as numbers in text.
 */
public class AccountInfo implements Serializable {

    private String Coin;
    private String Gift;

    public String getCoin() {
        return Coin;
    }

    public void setCoin(String coin) {
        Coin = coin;
    }

    public String getGift() {
        return Gift;
    }

    public void setGift(String gift) {
        Gift = gift;
    }
}
