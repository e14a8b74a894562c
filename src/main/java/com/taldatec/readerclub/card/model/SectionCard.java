/*
 * JSON model of one page section: its card style, header and more-link settings, and the list of
 * items it shows. getSize turns the style and the item count into the number of rows the section
 * takes, using getLineNum for items per row and ceil to round up.
 */
package com.taldatec.readerclub.card.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.List;

public class SectionCard implements Serializable {
	/**
	 * 更多在曲目右侧或者底部的区分标识
	 */
	public static final int MORE_STYLE_RIGHT_TOP = 0;
	/**
	 * BookListHolder compares MoreStyle with these: 0 puts the more link beside the title, and 1
	 * puts it under the last row.
	 */
	public static final int MORE_STYLE_BUTTOM = 1;

	/**
	 * 模块样式
	 */
	@JSONField(name = "Type")
	public int style;
	private int DetailBookNum;
	// 标题
	private String Title;
	// 更多标签
	private String MoreText;
	// 更多link
	private String MoreUrl;
	// 标题是否右侧有更多样式1为有，，0为无
	private boolean ShowMore;
	// 标题是在右上方还是在底部 0=右上，1=底部
	private int MoreStyle;
	// 还剩多少秒
	private String LeftSeconds;

	// 要显示的数据data
	private List<BookListItem> Data;

	// 是否显示排行号
	private boolean ShowRank;

	/* 底部是否有没有更多了标签 0=有，1=没有 */
	private boolean footNoMore;

	public int getDetailBookNum() {
		return DetailBookNum;
	}

	public void setDetailBookNum(int detailBookNum) {
		this.DetailBookNum = detailBookNum;
	}

	/**
	 * 模块标题
	 * 
	 * @return
	 */
	public String getTitle() {
		return Title;
	}

	/**
	 * 模块标题
	 * 
	 * @param value
	 */
	public void setTitle(String value) {
		this.Title = value;
	}

	/**
	 * 更多描述 json
	 * 
	 * @return
	 */
	public String getMoreText() {
		return MoreText;
	}

	/**
	 * 更多描述 json
	 * 
	 * @param value
	 */
	public void setMoreText(String value) {
		this.MoreText = value;
	}

	/**
	 * 更多地址 json
	 * 
	 * @return
	 */
	public String getMoreUrl() {
		return MoreUrl;
	}

	/**
	 * 更多地址 json
	 * 
	 * @param value
	 */
	public void setMoreUrl(String value) {
		this.MoreUrl = value;
	}

	/**
	 * 标题是否右侧有更多样式1为有，，0为无
	 * 
	 * @return
	 */
	public boolean isShowMore() {
		return ShowMore;
	}

	/**
	 * 标题是否右侧有更多样式1为有，，0为无
	 * 
	 * @param value
	 */
	public void setShowMore(boolean value) {
		this.ShowMore = value;
	}

	/**
	 * 要显示的信息列表
	 * 
	 * @return
	 */
	public List<BookListItem> getData() {
		return Data;
	}

	/**
	 * 要显示的信息列表
	 * 
	 * @param data
	 */
	public void setData(List<BookListItem> data) {
		Data = data;
	}

	public boolean isFootNoMore() {
		return footNoMore;
	}

	public void setFootNoMore(boolean footNoMore) {
		this.footNoMore = footNoMore;
	}

	public String getLeftSeconds() {
		return LeftSeconds;
	}

	public void setLeftSeconds(String leftSeconds) {
		LeftSeconds = leftSeconds;
	}

	public boolean isShowRank() {
		return ShowRank;
	}

	public void setShowRank(boolean showRank) {
		ShowRank = showRank;
	}

	public int getMoreStyle() {
		return MoreStyle;
	}

	public void setMoreStyle(int moreStyle) {
		MoreStyle = moreStyle;
	}

	/**
	 * Null data gives 0. Style 1, read from the JSON key Type, gives 1 only for a non-empty list,
	 * and style 3 always gives 1. Style 2 with 9 items gives ceil(9, 4) = 3 rows. Style 6 with 7
	 * items leaves out the first item and gives ceil(6, 3) = 2.
	 */
	public int getSize() {
		if (Data != null) {
			if (style == 1) {
				// Type=1 时整个列表只占一项
				if (Data.size() != 0) {
					return 1;
				}
			} else if (style == 3) {
				return 1;
			} else if (style == 6) {
				return ceil(Data.size() - 1, getLineNum());
			} else if (style == 2 || style == 5) {
				return ceil(Data.size(), getLineNum());
			} else {
				// Every other style takes one row per item.
				return Data.size();
			}
		}
		return 0;
	}

	public int getLineNum() {
		// Style 2 puts 4 items per row, styles 5 and 6 put 3, and any other style, or null data,
		// gives 1; the result is never 0, so ceil never divides by zero.
		int linecount = 1;
		if (Data != null) {
			if (style == 2) {
				return 4;
			} else if (style == 6) {
				linecount = 3;
			} else if (style == 5) {
				linecount = 3;
			}
		}
		return linecount;
	}

	/**
	 * 向上取数基准确定显示多少list
	 * 
	 * @param a
	 * @param b
	 * @return
	 */
	private int ceil(int a, int b) {
		// Rounded-up quotient for non-negative a: ceil(7, 3) = 2 + 1 = 3, while ceil(6, 3) = 2
		// exactly.
		if (a % b == 0) {
			return a / b;
		}
		return a / b + 1;
	}

}
