/*
 * Base for every card row holder: it keeps the view type it was created for and calls the
 * subclass's initViews from its constructor. That call runs before any subclass field
 * initializers, so initViews must not depend on them.
 */
package com.taldatec.readerclub.card;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.taldatec.readerclub.card.model.SectionCard;

public abstract class BaseCardHolder extends RecyclerView.ViewHolder {

    int viewType;

	public BaseCardHolder(View itemView, int viewType) {
		super(itemView);
        this.viewType = viewType;
        initViews(itemView);
	}

    public int getViewType(){
        return viewType;
    }


	public abstract void bindData(Context context, SectionCard sectionCard, int lineIndex);


	public abstract void clear();

    public abstract void initViews(View itemView);


}
