/*
 * Holds a short recommendation: cover, name, introduction, author, anchor and a link string. It
 * has only plain accessors and is Serializable so it can travel inside BookInfo.
 */
package com.taldatec.readerclub.album.model;

import java.io.Serializable;

/**
 * 推荐书籍简略信息
 */
public class RecommendBook implements Serializable {

	private String Cover;
	private String Name;
	private String Introduction;
	private String Author;
	private String Anchor;
	/**
	 * Stored as given; nothing here checks its format.
	 */
	private String Url;

	public String getCover() {
		return Cover;
	}

	public void setCover(String cover) {
		Cover = cover;
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	public String getIntroduction() {
		return Introduction;
	}

	public void setIntroduction(String introduction) {
		Introduction = introduction;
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

	public String getUrl() {
		return Url;
	}

	public void setUrl(String url) {
		Url = url;
	}

}
