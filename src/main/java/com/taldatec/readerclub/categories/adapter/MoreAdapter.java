/*
 * Binds book items to list rows and opens an item's link when its row is tapped. setData replaces
 * the whole list with a page's items and appendData adds a later page's items to it, each followed
 * by a full refresh; getItemCount and the holder's bind read that same list.
 */
package com.taldatec.readerclub.categories.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.solrovia.commonlib.utils.ImageLoader;
import com.taldatec.readerclub.R;
import com.taldatec.readerclub.card.model.BookItem;
import com.taldatec.readerclub.categories.model.CategoryPage;
import com.taldatec.readerclub.util.UrlRouter;

import java.util.ArrayList;
import java.util.List;

public class MoreAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	private CategoryPage pageData;
	private Context context;
	private List<BookItem> items = new ArrayList<>();

	public MoreAdapter(Context context) {
		this.context = context;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new ItemHolder(LayoutInflater.from(context).inflate(R.layout.item_more_list, parent, false));
	}

	@Override
	public int getItemCount() {
		// items becomes null when setData receives a page whose item list is null, so this guard
		// reports 0 rows.
		return items != null ? items.size() : 0;
	}


	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		if (holder instanceof ItemHolder) {
			((ItemHolder) holder).bind(position);
		}
	}


	public void setData(CategoryPage data) {
		this.pageData = data;
		if (data != null) {
			// The adapter keeps the page's own list rather than a copy, so later appendData calls
			// add to that page object's list too. A null page keeps the current items.
			this.items = data.getItems();
		}
		notifyDataSetChanged();
	}

	public void appendData(CategoryPage data) {
		// A null or empty page changes nothing but still triggers a refresh.
		if (data != null && data.getItems() != null && data.getItems().size() != 0) {
			this.items.addAll(data.getItems());
		}
		notifyDataSetChanged();
	}

	private class ItemHolder extends RecyclerView.ViewHolder {
		LinearLayout itemLayout;
		ImageView bookImage;
		TextView nameView;
		TextView introView;
		TextView authorView;
		TextView anchorView;

		public ItemHolder(View view) {
			super(view);
			itemLayout = (LinearLayout) view.findViewById(R.id.ll_more);
			bookImage = (ImageView) view.findViewById(R.id.iv_book);
			nameView = (TextView) view.findViewById(R.id.tv_name);
			introView = (TextView) view.findViewById(R.id.tv_describe);
			authorView = (TextView) view.findViewById(R.id.tv_autor);
			anchorView = (TextView) view.findViewById(R.id.tv_anchor);
		}

		public void bind(int position) {
			final BookItem item = items.get(position);
			// A null entry binds nothing, leaving the row as it was last bound.
			if (item != null) {
				// With no image URL any pending Glide load on this recycled view is cleared first,
				// so an older request cannot replace the default cover.
				if (!TextUtils.isEmpty(item.getImg())) {
					ImageLoader.getInstance().displayImage(context, bookImage, item.getImg(), R.drawable.default_book);
				} else {
					Glide.clear(bookImage);
					bookImage.setImageResource(R.drawable.default_book);
				}
				nameView.setText(item.getName());
				// The intro is rendered as HTML; an empty one is set to "" so a reused row does
				// not show the previous item's text.
				if (!TextUtils.isEmpty(item.getIntro())) {
					introView.setText(Html.fromHtml(item.getIntro()));
				} else {
					introView.setText("");
				}
				authorView.setText(item.getAuthor());
				anchorView.setText(item.getAnchor());
				itemLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The captured item's URL is passed to UrlRouter.startByUrl with the
						// adapter's context.
						UrlRouter.startByUrl(context, item.getUrl());
					}
				});
			}
		}
	}
}
