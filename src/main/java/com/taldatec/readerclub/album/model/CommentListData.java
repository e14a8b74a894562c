/*
 * Holds one page of a comment list: an int page count, the total comment count and the list of
 * CommentItem entries, with plain accessors.
 */
package com.taldatec.readerclub.album.model;

import java.io.Serializable;
import java.util.List;

/**
 * 评论列表
 * @see com.taldatec.readerclub.album.model.CommentItem
 */
public class CommentListData implements Serializable {

	/**
	 * An int here, unlike the String page count in ChapterList.
	 */
	private int PageCount;
	private int CommentCount;
	/**
	 * May be null when unset.
	 */
	private List<CommentItem> CommentList;

	public int getPageCount() {
		return PageCount;
	}

	public void setPageCount(int pageCount) {
		PageCount = pageCount;
	}

	public int getCommentCount() {
		return CommentCount;
	}

	public void setCommentCount(int commentCount) {
		CommentCount = commentCount;
	}

	public List<CommentItem> getCommentList() {
		return CommentList;
	}

	public void setCommentList(List<CommentItem> commentList) {
		CommentList = commentList;
	}
}
