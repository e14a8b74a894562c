/*
 * Pairs a message string with the reply just created. CommentDetailActivity adds that reply to its
 * list after a send succeeds.
 */
package com.taldatec.readerclub.album.model;

import java.io.Serializable;

/**
 * 回复成功返回的消息封装
 * @see com.taldatec.readerclub.album.model.CommentItem
 */
public class ReplyResult implements Serializable {

	private String Message;
	/**
	 * May be null when unset; the activity passes it straight to the adapter without checking it.
	 */
	private CommentItem.ReplyItem Reply;

	public String getMessage() {
		return Message;
	}

	public void setMessage(String message) {
		Message = message;
	}

	public CommentItem.ReplyItem getReply() {
		return Reply;
	}

	public void setReply(CommentItem.ReplyItem reply) {
		Reply = reply;
	}

}
