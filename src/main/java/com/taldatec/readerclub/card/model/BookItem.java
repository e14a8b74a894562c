/*
 * Serializable data holder for one book, read from JSON with fastjson and exposed through plain
 * getters and setters with no checks or conversions. Counts such as chapter and play numbers are
 * kept as text, so callers must parse them before doing arithmetic.
 */
package com.taldatec.readerclub.card.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * 书籍model
 */
public class BookItem implements Serializable
{


	/**
	 * Fixed, so serialized copies still read back after compatible changes such as added fields;
	 * changing the value makes earlier streams unreadable.
	 */
	private static final long serialVersionUID = -7060231110211092565L;

	/**
	 * 封面图片地址
	 */
    private String Img;
    /**
     * 书本id
     */
    private String BookId;
    /**
     * 书本名称
     */
    private String Name;
    /**
     * 章节数量
     */
    private String ChapterNum;
    /**
     * 播放量
     */
    private String PlayNum;
    /**
     * 简介
     */
    private String Intro;
    private int PlaceId;
    /**
     * 书本打开的url地址
     */
    private String  Url;
    /**
     * 是否是已读
     */
    @JSONField(name="IsReadBook")
    private boolean readBook;
    
    //品类标签
    private String  Category;
    
    private String Author;
    private String Anchor;
    
    /**
     * Link opened for the category tag, kept apart from Url, which opens the book itself.
     */
    private String CategoryUrl;
    
    /**
     * 封面图片地址
     * @return
     */
    public String getImg() {
        return Img;
    }

    /**
     * 封面图片地址
     * @param value
     */
    public void setImg(String value) {
        this.Img = value;
    }

    /**
     * 书本id
     * @return
     */
    public String getBookId() {
        return BookId;
    }

    /**
     * 书本id
     * @param value
     */
    public void setBookId(String value) {
        this.BookId = value;
    }

    /**
     * 书本名称
     * @return
     */
    public String getName() {
        return Name;
    }

    /**
     * 书本名称
     * @param value
     */
    public void setName(String value) {
        this.Name = value;
    }

    /**
     * 章节数量
     * @return
     */
    public String getChapterNum() {
        return ChapterNum;
    }

    /**
     * 章节数量
     * @param value
     */
    public void setChapterNum(String value) {
        this.ChapterNum = value;
    }

    /**
     * 播放量
     * @return
     */
    public String getPlayNum() {
        return PlayNum;
    }

    /**
     * 播放量
     * @param value
     */
    public void setPlayNum(String value) {
        this.PlayNum = value;
    }

    /**
     * 简介
     * @return
     */
    public String getIntro() {
        return Intro;
    }

    /**
     * 简介
     * @param value
     */
    public void setIntro(String value) {
        this.Intro = value;
    }

    public int getPlaceId() {
        return PlaceId;
    }

    public void setPlaceId(int value) {
        this.PlaceId = value;
    }

    /**
     * 书本打开的url地址
     * @return
     */
    public String getUrl() {
        return Url;
    }

    /**
     * 书本打开的url地址
     * @param value
     */
    public void setUrl(String value) {
        this.Url = value;
    }

    /**
     * The read flag is the one field bound to an explicit JSON key, IsReadBook, because its Java
     * name differs from that key.
     */
    public boolean isReadBook()
    {
        return readBook;
    }

    public void setReadBook(boolean readBook)
    {
        this.readBook = readBook;
    }

    public String getCategory()
    {
        return Category;
    }

    public void setCategory(String category)
    {
        this.Category = category;
    }

	/**
	 * @return the author
	 */
	public String getAuthor() {
		return Author;
	}

	/**
	 * @param author the author to set
	 */
	public void setAuthor(String author) {
		// Setters assign the fields directly, storing null and empty values as given.
		Author = author;
	}

	/**
	 * @return the anchor
	 */
	public String getAnchor() {
		return Anchor;
	}

	/**
	 * @param anchor the anchor to set
	 */
	public void setAnchor(String anchor) {
		Anchor = anchor;
	}

	public String getCategoryUrl() {
		return CategoryUrl;
	}

	public void setCategoryUrl(String categoryUrl) {
		CategoryUrl = categoryUrl;
	}
	
}
