/*
 * Serializable bean pairing a page count with a list of BookItem entries. The page count is held
 * as a String rather than a number, so callers must parse it before any arithmetic.
 */
package com.taldatec.readerclub.search.model;

import com.taldatec.readerclub.card.model.BookItem;

import java.io.Serializable;
import java.util.List;

public class SearchBooksResult implements Serializable {
    private String PageCount;
    private List<BookItem> Books;

    public String getPageCount() {
        return PageCount;
    }

    public void setPageCount(String pageCount) {
        PageCount = pageCount;
    }

    public List<BookItem> getBooks() {
        return Books;
    }

    public void setBooks(List<BookItem> books) {
        Books = books;
    }
}
