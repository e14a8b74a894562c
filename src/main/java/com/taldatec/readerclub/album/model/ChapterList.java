/*
 * Holds one page of an album's chapter list: a page count, a chapter count and the ChapterFile
 * items. Each nested ChapterFile holds a chapter's id, name, license, length and size. All members
 * are plain accessors.
 */
package com.taldatec.readerclub.album.model;

import java.io.Serializable;
import java.util.List;

/**
 * 章节列表
 */
public class ChapterList implements Serializable {

	/**
	 * A String here, while CommentListData and CommentPage store their page counts as int, so
	 * comparisons need parsing.
	 */
	private String PageCount;
	private String ChapterNum;
	private List<ChapterFile> Items;

	public String getPageCount() {
		return PageCount;
	}

	public void setPageCount(String pageCount) {
		PageCount = pageCount;
	}

	public String getChapterNum() {
		return ChapterNum;
	}

	public void setChapterNum(String chapterNum) {
		ChapterNum = chapterNum;
	}

	public List<ChapterFile> getItems() {
		return Items;
	}

	public void setItems(List<ChapterFile> items) {
		Items = items;
	}

	/**
	 * One chapter entry; it is Serializable so the enclosing list can be serialized along with its
	 * items.
	 */
	public static class ChapterFile implements Serializable {

		private long ChapterId;
		private String Name;
		private String License;
		/**
		 * Length is an int, but Size is a String.
		 */
		private int Length;
		private String Size;

		public long getChapterId() {
			return ChapterId;
		}

		public void setChapterId(long chapterId) {
			ChapterId = chapterId;
		}

		public String getName() {
			return Name;
		}

		public void setName(String name) {
			Name = name;
		}

		public String getLicense() {
			return License;
		}

		public void setLicense(String license) {
			License = license;
		}

		public int getLength() {
			return Length;
		}

		public void setLength(int length) {
			Length = length;
		}

		public String getSize() {
			return Size;
		}

		public void setSize(String size) {
			Size = size;
		}
	}

}
