package com.solrovia.commonlib.event;

/**
 * Posted after a comment was added; data holds the new comment as JSON.
 */
public class CommentAddedEvent {
    public String data;

    public CommentAddedEvent(String data) {
        this.data = data;
    }
}
