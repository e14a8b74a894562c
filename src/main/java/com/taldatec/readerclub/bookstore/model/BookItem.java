/*
 * Holds one book entry as read from and written to JSON, with capitalized field names matching the
 * payload keys, except readBook, which is bound to the key IsReadBook. Every field has a plain
 * getter and setter. isSub starts as true, so an item whose data never sets it counts as
 * subscribed. Two items are equal by book id alone.
 */
package com.taldatec.readerclub.bookstore.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class BookItem implements Serializable {

    private static final long serialVersionUID = -7532272883767254072L;

    /**
     * 书籍ID
     */
    private String BookId;

    /**
     * 封面
     */
    private String Cover;

    /**
     * 名称
     */
    private String Name;

    /**
     * 简介
     */
    private String Desc;

    /**
     * 最新章节
     */
    private String NewChapter;

    /**
     * 是否有更新
     */
    private boolean HasNew;

    /**
     * 阅读进度
     */
    private String Progress;


    private int PlaceId;

    /**
     * fastjson reads and writes this field under the key IsReadBook, while the accessors keep the
     * bean names isReadBook and setReadBook.
     */
    @JSONField(name = "IsReadBook")
    private boolean readBook;

    private String Url;
    /**
     * 是否订阅
     */
    private boolean isSub = true;

    public String getBookId() {
        return BookId;
    }

    public void setBookId(String bookId) {
        BookId = bookId;
    }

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

    public String getDesc() {
        return Desc;
    }

    public void setDesc(String desc) {
        Desc = desc;
    }

    public String getNewChapter() {
        return NewChapter;
    }

    public void setNewChapter(String newChapter) {
        NewChapter = newChapter;
    }

    public boolean isHasNew() {
        return HasNew;
    }

    public void setHasNew(boolean hasNew) {
        HasNew = hasNew;
    }

    public String getProgress() {
        return Progress;
    }

    public void setProgress(String progress) {
        Progress = progress;
    }

    public boolean isSub() {
        return isSub;
    }

    public void setSub(boolean isSub) {
        this.isSub = isSub;
    }

    public int getPlaceId() {
        return PlaceId;
    }

    public void setPlaceId(int placeId) {
        PlaceId = placeId;
    }

    public boolean isReadBook() {
        return readBook;
    }

    public void setReadBook(boolean readBook) {
        this.readBook = readBook;
    }

    public String getUrl() {
        return Url;
    }

    public void setUrl(String url) {
        Url = url;
    }

    /**
     * Compares by BookId alone, so any other BookItem with the same non-null id is equal whatever
     * its other fields hold. An item whose BookId is null is equal to nothing, itself included, so
     * lookups such as List.contains or indexOf never find it.
     */
    @Override
    public boolean equals(Object o) {
        if (o == null || !(o instanceof BookItem)) {
            return false;
        }
        if (BookId != null && BookId.equals(((BookItem) o).getBookId())) {
            return true;
        }
        return false;
    }

}
