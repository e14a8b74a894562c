/*
 * Serializable model of one topic page: the topic's details, the total page count and that page's
 * books. TopicActivity reads Topic for the header and title bar and passes Items to the adapter.
 * It compares PageCount with the requested page to decide when to stop loading more.
 */
package com.taldatec.readerclub.topic;

import com.taldatec.readerclub.card.model.BookItem;

import java.io.Serializable;
import java.util.List;

public class TopicResult implements Serializable{

    private TopicInfo Topic;
    /**
     * Defaults to 0 when unset, so it never equals a page index of 1 or more and load-more stays
     * enabled.
     */
    private int PageCount;
    /**
     * Null unless set; TopicAdapter.addBooks then adds nothing.
     */
    private List<BookItem> Items;

    public TopicInfo getTopic() {
        return Topic;
    }

    public void setTopic(TopicInfo topic) {
        Topic = topic;
    }

    public int getPageCount() {
        return PageCount;
    }

    public void setPageCount(int pageCount) {
        PageCount = pageCount;
    }

    public List<BookItem> getItems() {
        return Items;
    }

    public void setItems(List<BookItem> items) {
        Items = items;
    }

    /**
     * Nested serializable topic details. The code here reads only Img, Title and Introduction,
     * through TopicHeader and the title bar. PlayNum is kept as a String and TopicId as an int.
     */
    public static class TopicInfo implements Serializable {
        private String Img;
        private String Title;
        private String  Introduction;
        private String  PlayNum;
        private String  Author;
        private int TopicId;
        private String  AuthorHead;

        public int getTopicId() {
            return TopicId;
        }

        public void setTopicId(int topicId) {
            TopicId = topicId;
        }

        public String getImg() {
            return Img;
        }

        public void setImg(String img) {
            Img = img;
        }

        public String getAuthor() {
            return Author;
        }

        public void setAuthor(String author) {
            Author = author;
        }

        public String getTitle() {
            return Title;
        }

        public void setTitle(String title) {
            Title = title;
        }



        public String getIntroduction() {
            return Introduction;
        }

        public void setIntroduction(String introduction) {
            Introduction = introduction;
        }

        public String getPlayNum() {
            return PlayNum;
        }

        public void setPlayNum(String playNum) {
            PlayNum = playNum;
        }

        public String getAuthorHead() {
            return AuthorHead;
        }

        public void setAuthorHead(String authorHead) {
            AuthorHead = authorHead;
        }
    }
}
