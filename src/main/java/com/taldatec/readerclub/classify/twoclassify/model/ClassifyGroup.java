/*
 * Serializable group of classify items under one title, held in plain fields with getters and
 * setters and no other logic.
 */
package com.taldatec.readerclub.classify.twoclassify.model;

import java.io.Serializable;
import java.util.List;

public class ClassifyGroup implements Serializable
{
	private String Title;
	private List<ClassifyItem> items;
	public String getTitle()
	{
		return Title;
	}
	public void setTitle(String title)
	{
		Title = title;
	}
	public List<ClassifyItem> getItems()
	{
		return items;
	}
	public void setItems(List<ClassifyItem> items)
	{
		this.items = items;
	}
}
