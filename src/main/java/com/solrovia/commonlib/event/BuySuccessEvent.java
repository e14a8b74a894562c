package com.solrovia.commonlib.event;

/**
 * Posted after chapters of a book were bought.
 */
public class BuySuccessEvent {
    public String bookId;

    public BuySuccessEvent(String bookId) {
        this.bookId = bookId;
    }
}
