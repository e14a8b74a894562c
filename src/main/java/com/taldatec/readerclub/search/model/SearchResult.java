/*
 * Serializable bean holding a list of name strings alongside a single BookItem, each kept by
 * reference through plain accessors.
 */
package com.taldatec.readerclub.search.model;

import com.taldatec.readerclub.card.model.BookItem;

import java.io.Serializable;
import java.util.List;

public class SearchResult implements Serializable {
    /**
     * A fixed serialVersionUID keeps serialized instances readable after compatible edits to the
     * class.
     */
    private static final long serialVersionUID = 3571959539166093466L;
    private List<String> Names;
    private BookItem Book;

    public List<String> getNames() {
        return Names;
    }

    public void setNames(List<String> names) {
        Names = names;
    }

    public BookItem getBook() {
        return Book;
    }

    public void setBook(BookItem book) {
        Book = book;
    }
}
