/*
 * Placeholder card that leaves its view exactly as inflated: it finds no views, binds nothing and
 * holds nothing to clear.
 */
package com.taldatec.readerclub.card.holder;

import android.content.Context;
import android.view.View;

import com.taldatec.readerclub.card.BaseCardHolder;
import com.taldatec.readerclub.card.model.SectionCard;

/**
 * 空白占位
 */
public class EmptyHolder extends BaseCardHolder {

	public EmptyHolder(View view, int style) {
		super(view, style);
	}

	@Override
	public void initViews(View view) {

	}

	@Override
	public void bindData(Context context, SectionCard card, int position) {

	}

	@Override
	public void clear() {

	}

}
