package com.taldatec.readerclub.db;

/**
 * A cached album (book detail) as JSON, stored by DetailDbObjectDao under the book id.
 */
public class DetailDbObject {

    private String bookId;
    private String data;

    public DetailDbObject(String bookId, String data) {
        this.bookId = bookId;
        this.data = data;
    }

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
