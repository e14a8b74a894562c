/*
 * Serializable JSON model for one entry of a section's list, bound as a book row, a banner or a
 * category depending on the card. BookListHolder reads the cover, names, category and
 * introduction; BannerHolder reads Img and Url; CategoriesHolder reads Img, Title and Url. No
 * serialVersionUID is declared, so the JVM derives one from the class shape, and any field change
 * alters it.
 */
package com.taldatec.readerclub.card.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class BookListItem implements Serializable {

	/**
	 * 封面图片地址
	 */
	private String Img;
	/**
	 * 书本id
	 */
	private String BookId;
	/**
	 * 书本打开的url地址
	 */
	private String Url;
	/**
	 * 书本名称
	 */
	private String Name;
	/**
	 * 是否是已读
	 */
	@JSONField(name = "IsReadBook")
	private boolean readBook;

	private String Author;
	private String Anchor;

	// 简介title
	private String Title;
	// 简介
	private String Introduction;
	// 品类标签
	private String Category;

	private String PlayNum;

	/**
	 * Category link; BookListHolder appends &showtag=1 to it before routing.
	 */
	private String CategoryUrl;
	private String AuthorHead;

	public String getBookId() {
		return BookId;
	}

	public void setBookId(String bookId) {
		BookId = bookId;
	}

	public String getImg() {
		return Img;
	}

	public void setImg(String img) {
		Img = img;
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	public String getUrl() {
		return Url;
	}

	public void setUrl(String url) {
		Url = url;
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

	/**
	 * BookListHolder parses this text as HTML before showing it.
	 */
	public String getIntroduction() {
		return Introduction;
	}

	public void setIntroduction(String introduction) {
		Introduction = introduction;
	}

	public String getTitle() {
		return Title;
	}

	public void setTitle(String title) {
		Title = title;
	}

	public boolean isReadBook() {
		return readBook;
	}

	public void setReadBook(boolean readBook) {
		this.readBook = readBook;
	}

	public String getCategory() {
		return Category;
	}

	public void setCategory(String category) {
		this.Category = category;
	}

	public String getPlayNum() {
		return PlayNum;
	}

	public void setPlayNum(String playNum) {
		PlayNum = playNum;
	}

	public String getCategoryUrl() {
		return CategoryUrl;
	}

	public void setCategoryUrl(String categoryUrl) {
		CategoryUrl = categoryUrl;
	}

	public String getAuthorHead() {
		return AuthorHead;
	}

	public void setAuthorHead(String authorHead) {
		AuthorHead = authorHead;
	}
}
