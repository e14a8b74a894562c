/*
 * Holds purchase details for an album: a list of PayInfo entries, the needed coins, the account
 * and gift amounts as strings, and an int pay type. It has only plain accessors.
 */
package com.taldatec.readerclub.album.model;

import com.taldatec.readerclub.detail.model.PayInfo;

import java.io.Serializable;
import java.util.List;

public class BuyInfo implements Serializable {

	/**
	 * May be null when unset; callers should check before iterating.
	 */
	private List<PayInfo> DownList;
	/**
	 * Amounts are strings, so arithmetic needs parsing first.
	 */
	private String NeedCoin;
	private String AccountMoney;
	/**
	 * A primitive int that reads 0 unless it has been set.
	 */
	private int BookPayType;
	private String GiftMoney;

	public List<PayInfo> getDownList() {
		return DownList;
	}

	public void setDownList(List<PayInfo> downList) {
		DownList = downList;
	}

	public String getNeedCoin() {
		return NeedCoin;
	}

	public void setNeedCoin(String needCoin) {
		NeedCoin = needCoin;
	}

	public String getAccountMoney() {
		return AccountMoney;
	}

	public void setAccountMoney(String accountMoney) {
		AccountMoney = accountMoney;
	}

	public int getBookPayType() {
		return BookPayType;
	}

	public void setBookPayType(int bookPayType) {
		BookPayType = bookPayType;
	}

	public String getGiftMoney() {
		return GiftMoney;
	}

	public void setGiftMoney(String giftMoney) {
		GiftMoney = giftMoney;
	}
}
