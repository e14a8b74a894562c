/*
 * Holds the details of one book and a chapter within it as a serializable bean, with a getter and
 * setter pair over each private field. Every accessor reads or writes its field directly except
 * getDesc, which passes the stored text through TextHelper.toDisplayText on each read. Only the
 * subscribe flag carries a fastjson JSONField annotation naming its JSON key; the other fields
 * have none.
 */
package com.taldatec.readerclub.detail.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.solrovia.commonlib.utils.TextHelper;

import java.io.Serializable;

public class BookInfo implements Serializable {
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

    public String getChapterName() {
        return ChapterName;
    }

    public void setChapterName(String chapterName) {
        ChapterName = chapterName;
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

    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        Status = status;
    }

    /**
     * Coin is held as a String rather than a number, so any arithmetic on it needs the caller to
     * parse it first.
     */
    public String getCoin() {
        return Coin;
    }

    public void setCoin(String coin) {
        Coin = coin;
    }

    /**
     * SoundLength is a plain int that reads 0 when never set, and nothing here checks its range.
     */
    public int getSoundLength() {
        return SoundLength;
    }

    public void setSoundLength(int soundLength) {
        SoundLength = soundLength;
    }

    /**
     * ChapterId is a long, matching the long chapterId that ChapterInfoRequest and
     * ChapterOpRequest take, and it is 0 until set.
     */
    public long getChapterId() {
        return ChapterId;
    }

    public void setChapterId(long chapterId) {
        ChapterId = chapterId;
    }

    /**
     * Returns the text after TextHelper.toDisplayText, not the stored field. setDesc keeps the raw
     * value, so reading right after a set may not give back what was set.
     */
    public String getDesc() {
        return TextHelper.toDisplayText(Desc);
    }

    public void setDesc(String desc) {
        Desc = desc;
    }

    public boolean isSubscribe() {
        return subscribe;
    }

    public void setSubscribe(boolean subscribe) {
        this.subscribe = subscribe;
    }

    public String getPayMsg() {
        return PayMsg;
    }

    public void setPayMsg(String payMsg) {
        PayMsg = payMsg;
    }

    public int getChapterNum() {
        return ChapterNum;
    }

    public void setChapterNum(int chapterNum) {
        ChapterNum = chapterNum;
    }

    public String getLatestChapter() {
        return LatestChapter;
    }

    public void setLatestChapter(String latestChapter) {
        LatestChapter = latestChapter;
    }

    public int getPageIndex() {
        return PageIndex;
    }

    public void setPageIndex(int pageIndex) {
        PageIndex = pageIndex;
    }

    public String getCatalogUrl() {
        return CatalogUrl;
    }

    public void setCatalogUrl(String catalogUrl) {
        CatalogUrl = catalogUrl;
    }

    private String BookId;
    private String Cover;
    private String Name;
    private String ChapterName;
    private String Author;
    private String Anchor;
    private String Status;
    private String Coin;
    private int SoundLength;
    private long ChapterId;
    private String Desc;
    private String CatalogUrl;
    private String PayMsg;
    /**
     * The annotation sets the JSON key IsSubscribe for this field, whose own name starts
     * lower-case unlike its neighbours; isSubscribe and setSubscribe are its bean accessors.
     */
    @JSONField(name = "IsSubscribe")
    private boolean subscribe;
    private int ChapterNum; //章节数
    private String LatestChapter; //最新章节
    /**
     * PageIndex and ChapterNum default to 0 when never set, which a reader cannot tell apart from
     * a real zero.
     */
    private int PageIndex;
}
