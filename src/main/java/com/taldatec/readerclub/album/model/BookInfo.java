/*
 * Holds one album's details: text fields, a coin price, subscription and purchase flags, catalog
 * and comment links, a tip text, a nested RecommendBook, a chapter id and a placeid. Every member
 * is a plain getter or setter with no checks, and the whole object is Serializable, including the
 * nested recommendation. Play and chapter counts are stored as strings, so a caller that needs
 * numbers must parse them.
 */
package com.taldatec.readerclub.album.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * 专辑详情
 */
public class BookInfo implements Serializable {

	private String BookId;
	private String Name;
	private String Cover;
	private String Author;
	private String Anchor;
	/**
	 * Kept as a String, so numeric use needs parsing and must cope with null or non-numeric text.
	 */
	private String PlayNum;
	private String ChapterNum;
	private String Introduction;
	/**
	 * A primitive int, so it reads 0 unless it has been set.
	 */
	private int Coin;
	private String Status;
	/**
	 * The annotation ties the JSON key IsSubscribe to this lowercase field, which is read through
	 * isSubscribe.
	 */
	@JSONField(name = "IsSubscribe")
	private boolean subscribe;
	/**
	 * Read through isHasBought.
	 */
	private boolean HasBought;
	private String CatalogUrl;
	private String CommentUrl;
	private String Tips;
	/**
	 * Nested object that may be null when unset; it is Serializable, so BookInfo serializes as a
	 * whole.
	 */
	private RecommendBook Recommend;
	/**
	 * A primitive long, so it reads 0 unless it has been set.
	 */
	private long ChapterId;
	/**
	 * Named in lowercase, unlike the other fields; the accessors keep that spelling.
	 */
	private int placeid;

	public String getBookId() {
		return BookId;
	}

	public void setBookId(String bookId) {
		BookId = bookId;
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	public String getCover() {
		return Cover;
	}

	public void setCover(String cover) {
		Cover = cover;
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

	public String getPlayNum() {
		return PlayNum;
	}

	public void setPlayNum(String playNum) {
		PlayNum = playNum;
	}

	public String getChapterNum() {
		return ChapterNum;
	}

	public void setChapterNum(String chapterNum) {
		ChapterNum = chapterNum;
	}

	public String getIntroduction() {
		return Introduction;
	}

	public void setIntroduction(String introduction) {
		Introduction = introduction;
	}

	public int getCoin() {
		return Coin;
	}

	public void setCoin(int coin) {
		Coin = coin;
	}

	public String getStatus() {
		return Status;
	}

	public void setStatus(String status) {
		Status = status;
	}

	public boolean isSubscribe() {
		return subscribe;
	}

	public void setSubscribe(boolean subscribe) {
		this.subscribe = subscribe;
	}

	public boolean isHasBought() {
		return HasBought;
	}

	public void setHasBought(boolean hasBought) {
		HasBought = hasBought;
	}

	public String getCatalogUrl() {
		return CatalogUrl;
	}

	public void setCatalogUrl(String catalogUrl) {
		CatalogUrl = catalogUrl;
	}

	public String getCommentUrl() {
		return CommentUrl;
	}

	public void setCommentUrl(String commentUrl) {
		CommentUrl = commentUrl;
	}

	public String getTips() {
		return Tips;
	}

	public void setTips(String tips) {
		Tips = tips;
	}

	public RecommendBook getRecommend() {
		return Recommend;
	}

	public void setRecommend(RecommendBook recommend) {
		Recommend = recommend;
	}

	public long getChapterId() {
		return ChapterId;
	}

	public void setChapterId(long chapterId) {
		ChapterId = chapterId;
	}

	public int getPlaceid() {
		return placeid;
	}

	public void setPlaceid(int placeid) {
		this.placeid = placeid;
	}

}
