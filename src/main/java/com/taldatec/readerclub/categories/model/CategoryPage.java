/*
 * Serializable data holder for one page of a category: its title, record and page counts, and its
 * book items.
 */
package com.taldatec.readerclub.categories.model;

import com.taldatec.readerclub.card.model.BookItem;

import java.io.Serializable;
import java.util.List;

public class CategoryPage implements Serializable {
	
	private String Title;
	private String RecordCount;
	/**
	 * Kept as a string; MoreActivity parses it with Integer.parseInt and compares it with its page
	 * index to stop paging.
	 */
	private String PageCount;
	private List<BookItem> Items;
	
	public String getTitle() {
		return Title;
	}
	public void setTitle(String title) {
		Title = title;
	}
	public String getRecordCount() {
		return RecordCount;
	}
	public void setRecordCount(String recordCount) {
		RecordCount = recordCount;
	}
	public String getPageCount() {
		return PageCount;
	}
	public void setPageCount(String pageCount) {
		PageCount = pageCount;
	}
	public List<BookItem> getItems() {
		return Items;
	}
	public void setItems(List<BookItem> items) {
		Items = items;
	}
}
