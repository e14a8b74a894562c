/*
 * Holds one page of a comment's detail: the page count, the parent comment and the replies on this
 * page. CommentDetailActivity stops load-more when PageCount equals the page it requested, or when
 * ReplyList is null or empty.
 */
package com.taldatec.readerclub.album.model;

import java.io.Serializable;
import java.util.List;

/**
 * 评论详情分页
 * @see com.taldatec.readerclub.album.model.CommentItem
 */
public class CommentPage implements Serializable {

	/**
	 * Compared against the activity's one-based page number; for example, 3 ends loading after
	 * page 3.
	 */
	private int PageCount;
	private CommentItem Comment;
	/**
	 * Only the replies on this page, not all pages.
	 */
	private List<CommentItem.ReplyItem> ReplyList;

	public int getPageCount() {
		return PageCount;
	}

	public void setPageCount(int pageCount) {
		PageCount = pageCount;
	}

	public CommentItem getComment() {
		return Comment;
	}

	public void setComment(CommentItem comment) {
		Comment = comment;
	}

	public List<CommentItem.ReplyItem> getReplyList() {
		return ReplyList;
	}

	public void setReplyList(List<CommentItem.ReplyItem> replyList) {
		ReplyList = replyList;
	}

}
