/*
 * Holds one comment: sender data, text, time, a top flag, a support flag and count, a reply count,
 * the nested replies, and an int expand state kept on the object. Nested ReplyItem describes each
 * reply and is also used alone by CommentPage and ReplyResult. Accessors are plain and do no
 * checks.
 */
package com.taldatec.readerclub.album.model;

import java.io.Serializable;
import java.util.List;

/**
 * 评论
 */
public class CommentItem implements Serializable {

	/**
	 * A boxed Long, so it can be null; unboxing it into a long throws NullPointerException.
	 * SenderId below behaves the same way.
	 */
	private Long CommentId;
	// 发送者id
	private Long SenderId;
	// 发送者名称
	private String SenderName;
	// 头像
	private String HeadUrl;
	// 评论内容
	private String Content;
	// 发送时间
	private String SendTime;
	// 是否置顶
	private boolean IsTop;
	// 是否赞过
	private boolean HasSupport;
	// 支持人数
	private int SupportNum;
	// 评论数
	private int CommentNum;

	/**
	 * May be null when unset, so an empty list and a missing list are not the same thing here.
	 */
	private List<ReplyItem> ReplyList;

	// 展开状态
	private int expandState;

	/**
	 * Returns the boxed value unchanged, null included.
	 */
	public Long getCommentId() {
		return CommentId;
	}

	public void setCommentId(Long commentId) {
		CommentId = commentId;
	}

	public Long getSenderId() {
		return SenderId;
	}

	public void setSenderId(Long senderId) {
		SenderId = senderId;
	}

	public String getSenderName() {
		return SenderName;
	}

	public void setSenderName(String senderName) {
		SenderName = senderName;
	}

	public String getHeadUrl() {
		return HeadUrl;
	}

	public void setHeadUrl(String headUrl) {
		HeadUrl = headUrl;
	}

	public String getContent() {
		return Content;
	}

	public void setContent(String content) {
		Content = content;
	}

	public String getSendTime() {
		return SendTime;
	}

	public void setSendTime(String sendTime) {
		SendTime = sendTime;
	}

	/**
	 * The accessors drop the "Is" prefix from the field name, giving isTop and setTop.
	 */
	public boolean isTop() {
		return IsTop;
	}

	public void setTop(boolean top) {
		IsTop = top;
	}

	public boolean isHasSupport() {
		return HasSupport;
	}

	public void setHasSupport(boolean hasSupport) {
		HasSupport = hasSupport;
	}

	public int getSupportNum() {
		return SupportNum;
	}

	public void setSupportNum(int supportNum) {
		SupportNum = supportNum;
	}

	public int getCommentNum() {
		return CommentNum;
	}

	public void setCommentNum(int commentNum) {
		CommentNum = commentNum;
	}

	public List<ReplyItem> getReplyList() {
		return ReplyList;
	}

	public void setReplyList(List<ReplyItem> replyList) {
		ReplyList = replyList;
	}

	/**
	 * A plain int that stays 0 until setExpandState is called; nothing here limits its values.
	 */
	public int getExpandState() {
		return expandState;
	}

	public void setExpandState(int expandState) {
		this.expandState = expandState;
	}

	/**
	 * One reply to a comment. Its ids are primitive longs, so an unset id reads as 0, never null.
	 */
	public static class ReplyItem implements Serializable {

		// 回复id
		private long RepyId;
		// 回复者id
		private long SenderId;
		// 回复者名称
		private String SenderName;
		// 所回复的人名称
		private String ToName;
		// 内容
		private String Content;
		// 头像
		private String HeadUrl;
		// 回复时间
		private String ReplyTime;


		/**
		 * The accessor keeps the field's spelling, RepyId.
		 */
		public long getRepyId() {
			return RepyId;
		}

		public void setRepyId(long repyId) {
			RepyId = repyId;
		}

		public long getSenderId() {
			return SenderId;
		}

		public void setSenderId(long senderId) {
			SenderId = senderId;
		}

		public String getSenderName() {
			return SenderName;
		}

		public void setSenderName(String senderName) {
			SenderName = senderName;
		}

		public String getToName() {
			return ToName;
		}

		public void setToName(String toName) {
			ToName = toName;
		}

		public String getContent() {
			return Content;
		}

		public void setContent(String content) {
			Content = content;
		}

		public String getHeadUrl() {
			return HeadUrl;
		}

		public void setHeadUrl(String headUrl) {
			HeadUrl = headUrl;
		}

		public String getReplyTime() {
			return ReplyTime;
		}

		public void setReplyTime(String replyTime) {
			ReplyTime = replyTime;
		}
	}
}
