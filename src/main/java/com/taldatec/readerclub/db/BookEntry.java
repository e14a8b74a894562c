package com.taldatec.readerclub.db;

/**
 * A book's auto-pay switch, stored by AutoPayDao under the book id. When paid is set, chapters
 * that need confirmation are bought without asking.
 */
public class BookEntry {

    private String bookId;
    private boolean paid;

    public BookEntry(String bookId, boolean paid) {
        this.bookId = bookId;
        this.paid = paid;
    }

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public boolean isPaid() {
        return paid;
    }

    public void setPaid(boolean paid) {
        this.paid = paid;
    }
}
