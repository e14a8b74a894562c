/*
 * Extends the VoiceTrack audio track with the payment state for playing it: the account and gift
 * balances, the coin price, and flags for whether a recharge or a confirmation is required. Each
 * accessor reads or writes one private field with no checks, and the primitives read as 0 or false
 * when never set.
 */
package com.taldatec.readerclub.detail.model;

import com.solrovia.commonlib.voice.VoiceTrack;

public class PayInfo extends VoiceTrack {
    public int getAccountMoney() {
        return AccountMoney;
    }

    public void setAccountMoney(int accountMoney) {
        AccountMoney = accountMoney;
    }

    public int getGiftMoney() {
        return GiftMoney;
    }

    public void setGiftMoney(int giftMoney) {
        GiftMoney = giftMoney;
    }

    public int getNeedCoin() {
        return NeedCoin;
    }

    public void setNeedCoin(int needCoin) {
        NeedCoin = needCoin;
    }

    public boolean isNeedRecharge() {
        return NeedRecharge;
    }

    public void setNeedRecharge(boolean needRecharge) {
        NeedRecharge = needRecharge;
    }

    public boolean isNeedConfirm() {
        return NeedConfirm;
    }

    public void setNeedConfirm(boolean needConfirm) {
        NeedConfirm = needConfirm;
    }

    public String getRealBookId() {
        return realBookId;
    }

    public void setRealBookId(String realBookId) {
        this.realBookId = realBookId;
    }

    public int getSource() {
        return source;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public String getBookNeedCoin() {
        return bookNeedCoin;
    }

    public void setBookNeedCoin(String bookNeedCoin) {
        this.bookNeedCoin = bookNeedCoin;
    }

    public String getAuthor() {
        return Author;
    }

    public void setAuthor(String author) {
        Author = author;
    }

    public String getAnchor() {
        return Anchor;
    }

    public void setAnchor(String anchor) {
        Anchor = anchor;
    }

    private int AccountMoney;
    private int GiftMoney;
    /**
     * NeedCoin is an int while bookNeedCoin is a String, so the two prices cannot be compared
     * without parsing the string first.
     */
    private int NeedCoin;
    private boolean NeedRecharge;
    private boolean NeedConfirm;
    private String realBookId;
    /**
     * source is a plain int that reads 0 unless set.
     */
    private int source;
    private String bookNeedCoin;
    private String Author;
    private String Anchor;

}
