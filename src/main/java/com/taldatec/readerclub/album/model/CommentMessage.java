/*
 * Pairs a message string with one CommentItem, through plain accessors.
 */
package com.taldatec.readerclub.album.model;

import java.io.Serializable;

/**
 * 评论消息封装
 * @see com.taldatec.readerclub.album.model.CommentItem
 */
public class CommentMessage implements Serializable {

	private String Message;
	private CommentItem Comment;

	public String getMessage() {
		return Message;
	}

	public void setMessage(String message) {
		Message = message;
	}

	public CommentItem getComment() {
		return Comment;
	}

	public void setComment(CommentItem comment) {
		Comment = comment;
	}

}
