package com.solrovia.commonlib.event;

/**
 * Posted when the bookshelf has changed, for example after a book was added or removed.
 */
public class RefreshEvent {
    public boolean subscribed;
    public String bookId;

    public RefreshEvent() {
    }

    public RefreshEvent(boolean subscribed, String bookId) {
        this.subscribed = subscribed;
        this.bookId = bookId;
    }
}
