/*
 * Serializable model of one playable voice track: the book and chapter it belongs to, its source
 * URL, cover, length, size and display names. Fastjson writes it to JSON through its getters, but
 * userAction, fromDownloadManager and local are marked serialize = false and stay out of that
 * output.
 */
package com.solrovia.commonlib.voice;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * 语音Model
 */

public class VoiceTrack implements Serializable {
    /**
     * The book id is a string while ChapterId is a long, matching the parameter types of
     * VoiceFileNames.
     */
    private String BookId;
    private String BookName;

    private String Cover;
    private String Url;
    private long Length;
    private String Size;
    private String Name;
    private String voice_id;
    private long ChapterId;
    private int PlaceId;
    /**
     * Kept out of fastjson output, but still written by Java serialization because it is not
     * transient.
     */
    @JSONField(serialize = false)
    private boolean userAction;
    /**
     * 是否来在下载管理
     */
    @JSONField(serialize = false)
    private boolean fromDownloadManager;

    /**
     * Unlike the flags around it, playType is included in JSON output.
     */
    private int playType;

    /**
     * 是否是本地数据
     */
    @JSONField(serialize = false)
    private boolean local;

    public String getBookId() {
        return BookId;
    }

    public void setBookId(String bookId) {
        BookId = bookId;
    }

    public String getBookName() {
        return BookName;
    }

    public void setBookName(String bookName) {
        BookName = bookName;
    }

    public String getCover() {
        return Cover;
    }

    public void setCover(String cover) {
        Cover = cover;
    }

    public String getUrl() {
        return Url;
    }

    public void setUrl(String url) {
        Url = url;
    }

    public long getLength() {
        return Length;
    }

    public void setLength(long length) {
        Length = length;
    }

    public String getSize() {
        return Size;
    }

    public void setSize(String size) {
        Size = size;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getVoice_id() {
        return voice_id;
    }

    public void setVoice_id(String voice_id) {
        this.voice_id = voice_id;
    }

    public long getChapterId() {
        return ChapterId;
    }

    public void setChapterId(long chapterId) {
        ChapterId = chapterId;
    }

    public int getPlaceId() {
        return PlaceId;
    }

    public void setPlaceId(int placeId) {
        PlaceId = placeId;
    }

    public boolean isUserAction() {
        return userAction;
    }

    public void setUserAction(boolean userAction) {
        this.userAction = userAction;
    }

    public boolean isFromDownloadManager() {
        return fromDownloadManager;
    }

    public int getPlayType() {
        return playType;
    }

    public void setPlayType(int playType) {
        this.playType = playType;
    }

    public void setFromDownloadManager(boolean fromDownloadManager) {
        this.fromDownloadManager = fromDownloadManager;
    }

    public boolean isLocal() {
        return local;
    }

    public void setLocal(boolean local) {
        this.local = local;
    }
}
