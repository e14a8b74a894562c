package com.solrovia.commonlib.event;

/**
 * Posted after a reply to a comment was sent.
 */
public class ReplyEvent {
    public long commentId;
    public long replyId;
    public long senderId;
    public String headUrl;
    public String replyTime;
    public String senderName;
    public String toName;
    public String content;
}
