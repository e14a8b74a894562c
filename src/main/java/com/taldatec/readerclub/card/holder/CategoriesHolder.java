/*
 * Binds one card that lays out every item of a category section side by side, each as an icon, a
 * title and a click that opens the item's URL. bindData rebuilds the row from scratch each time,
 * inflating one child per item through the stored Activity.
 */
package com.taldatec.readerclub.card.holder;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrovia.commonlib.utils.ImageLoader;
import com.solrovia.commonlib.utils.TextHelper;
import com.taldatec.util.UrlBuilder;
import com.taldatec.readerclub.R;
import com.taldatec.readerclub.card.BaseCardHolder;
import com.taldatec.readerclub.card.model.BookListItem;
import com.taldatec.readerclub.card.model.SectionCard;
import com.taldatec.readerclub.util.UrlRouter;

public class CategoriesHolder extends BaseCardHolder {

	private LinearLayout categoriesLayout;
	private Activity activity;
	
	public static CategoriesHolder create(Context context, ViewGroup parent,
			int style) {
		View view = LayoutInflater.from(context).inflate(
				R.layout.card_categories_layout, parent, false);
		return new CategoriesHolder(view, style, context);
	}

	public CategoriesHolder(View view, int style, Context context) {
		super(view, style);
		// Requires an Activity; any other Context throws ClassCastException.
		this.activity = (Activity)context;
	}

	@Override
	public void initViews(View view) {
		categoriesLayout = (LinearLayout) view.findViewById(R.id.ll_all_categories);
	}

	@Override
	public void bindData(Context context, SectionCard section, final int position) {
		if (section != null && section.getData() != null) {
			// Removing the old children first keeps repeated binds from stacking duplicate
			// entries.
			categoriesLayout.removeAllViews();
			for(int i=0; i<section.getData().size(); i++){
				final BookListItem item = section.getData().get(i);
				View categoryView = activity.getLayoutInflater().inflate(R.layout.item_categories_layout, null);
				LinearLayout layout = (LinearLayout) categoryView.findViewById(R.id.ll_categories);
				// Weight 1 on each child splits the row's width equally among the items.
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT,1);
				categoryView.setLayoutParams(params);
				ImageView icon = (ImageView) categoryView.findViewById(R.id.iv_categories);
				TextView text = (TextView) categoryView.findViewById(R.id.tv_categories);
				// Without an image URL no load starts, and the icon keeps whatever the layout
				// gives it.
				if (!TextUtils.isEmpty(item.getImg())) {
					ImageLoader.getInstance().displayImage(activity, icon,
							item.getImg(),
							R.drawable.icon_catetory_default);
				}
				loadVoiceType(item.getUrl());
				text.setText(TextHelper.toDisplayText(item.getTitle()));
				layout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						UrlRouter.startByUrl(activity, item.getUrl());
					}
				});
				
				categoriesLayout.addView(categoryView);
			}
		}
	}

	@Override
	public void clear() {

	}
	
	/** 
	 * 加载url下的声音标记类型 
	 * @param url 
	 * @return 
	 */
	private int loadVoiceType(String url){
		// Loads the URL into the shared builder, then reads the int stored under voicetype,
		// passing -1 as the default.
		store.setUrl(url);
		return store.getInt("voicetype", -1);
	}
	
	/**
	 * One builder is reused for every call, so each lookup replaces the URL set by the previous
	 * one.
	 */
	private UrlBuilder store = new UrlBuilder();

}
