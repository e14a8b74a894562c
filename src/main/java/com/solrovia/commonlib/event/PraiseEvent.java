package com.solrovia.commonlib.event;

/**
 * Posted after a comment's like was toggled; hasSupport is the new state.
 */
public class PraiseEvent {
    public long commentId;
    public boolean hasSupport;

    public PraiseEvent(long commentId, boolean hasSupport) {
        this.commentId = commentId;
        this.hasSupport = hasSupport;
    }
}
