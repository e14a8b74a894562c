/*
 * Carries one page of book-list results: the BookItem records plus the total page count, which is
 * kept as a String rather than parsed to a number.
 */
package com.taldatec.readerclub.bookstore.model;

import java.io.Serializable;
import java.util.List;

public class BookListResponse implements Serializable {
    private static final long serialVersionUID = -6105283479223893854L;

    /**
     * 记录列表
     */
    private List<BookItem> Items;

    /**
     * 总页数
     */
    private String PageCount;

    public List<BookItem> getItems() {
        return Items;
    }

    public void setItems(List<BookItem> items) {
        Items = items;
    }

    public String getPageCount() {
        return PageCount;
    }

    public void setPageCount(String pageCount) {
        PageCount = pageCount;
    }

}
