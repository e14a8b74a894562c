/*
 * A mutable bean for the signed-in user: each of its ten private fields has one getter and one
 * setter, and none of them checks or converts the value.
 */
package com.taldatec.readerclub.db;

/**
 * The signed-in user: parsed from the account replies and stored by UserDataDao.
 */
public class User {

    /**
     * On a new User, ints start at 0, strings at null and IsAutoAccount at false until set.
     */
    private int UserId;
    private String Account;
    private String NickName;
    private String UserHeadImg;
    private String Phone;
    /**
     * 1, 2 or 3.
     */
    private int Sex;
    private String EMail;
    /**
     * Money and GiftMoney are separate ints; neither setter rejects a negative or any other value.
     */
    private int Money;
    private int GiftMoney;
    private boolean IsAutoAccount;

    public int getUserId() {
        return UserId;
    }

    public void setUserId(int userId) {
        UserId = userId;
    }

    public String getAccount() {
        return Account;
    }

    public void setAccount(String account) {
        Account = account;
    }

    public String getNickName() {
        return NickName;
    }

    public void setNickName(String nickName) {
        NickName = nickName;
    }

    public String getUserHeadImg() {
        return UserHeadImg;
    }

    public void setUserHeadImg(String userHeadImg) {
        UserHeadImg = userHeadImg;
    }

    public String getPhone() {
        return Phone;
    }

    public void setPhone(String phone) {
        Phone = phone;
    }

    public int getSex() {
        return Sex;
    }

    /**
     * Any int is stored as given; nothing here keeps the value to 1, 2 or 3.
     */
    public void setSex(int sex) {
        Sex = sex;
    }

    public String getEMail() {
        return EMail;
    }

    /**
     * The parameter has the same name as the field, so this. is needed; without it the parameter
     * would only be assigned to itself.
     */
    public void setEMail(String EMail) {
        this.EMail = EMail;
    }

    public int getMoney() {
        return Money;
    }

    public void setMoney(int money) {
        Money = money;
    }

    public int getGiftMoney() {
        return GiftMoney;
    }

    public void setGiftMoney(int giftMoney) {
        GiftMoney = giftMoney;
    }

    /**
     * The boolean is read through getIsAutoAccount, not an is-prefixed getter, so any code that
     * looks it up by name must use this form.
     */
    public boolean getIsAutoAccount() {
        return IsAutoAccount;
    }

    public void setIsAutoAccount(boolean isAutoAccount) {
        IsAutoAccount = isAutoAccount;
    }
}
