/*
 * Wraps the list of recommended books that a RecommendResponse carries, each entry holding a book
 * id, cover, name and place id.
 */
package com.taldatec.readerclub.detail.model;

import java.io.Serializable;
import java.util.List;

public class RecommendList implements Serializable {

    public List<RecommendBook> getRecoms() {
        return Recoms;
    }

    public void setRecoms(List<RecommendBook> recoms) {
        Recoms = recoms;
    }

    /**
     * Recoms stays null until setRecoms is called, so callers must handle null as well as an empty
     * list.
     */
    private List<RecommendBook> Recoms;

    /**
     * RecommendBook implements Serializable too, which Java serialization of the outer object
     * needs for the list elements it holds.
     */
    public static class RecommendBook implements Serializable {
        public String getBookId() {
            return BookId;
        }

        public void setBookId(String bookId) {
            this.BookId = bookId;
        }

        public String getCover() {
            return Cover;
        }

        public void setCover(String cover) {
            this.Cover = cover;
        }

        public String getBookName() {
            return BookName;
        }

        public void setBookName(String bookName) {
            this.BookName = bookName;
        }

        public int getPlaceId() {
            return PlaceId;
        }

        public void setPlaceId(int placeId) {
            PlaceId = placeId;
        }

        private String BookId;
        private String Cover;
        private String BookName;
        private int PlaceId;

    }
}
