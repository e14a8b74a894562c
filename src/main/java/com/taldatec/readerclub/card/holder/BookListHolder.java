/*
 * Binds one book row of a list section, where position is both the row index and the index into
 * the section's data. Row 0 also shows the section header with its title and an optional top-right
 * more link. The last row also shows a divider and an optional bottom more entry. Because the same
 * holder may be bound again at another position, every branch sets visibility and click listeners
 * both ways rather than relying on the layout's defaults. All clicks go through UrlRouter with the
 * stored Activity.
 */
package com.taldatec.readerclub.card.holder;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrovia.commonlib.utils.ImageLoader;
import com.solrovia.commonlib.utils.TextHelper;
import com.taldatec.readerclub.R;
import com.taldatec.readerclub.card.BaseCardHolder;
import com.taldatec.readerclub.card.model.BookListItem;
import com.taldatec.readerclub.card.model.SectionCard;
import com.taldatec.readerclub.util.UrlRouter;

public class BookListHolder extends BaseCardHolder {

	private LinearLayout titleLayout;
	private LinearLayout bookLayout;
	private ImageView coverImage;
	private TextView titleText;
	private TextView moreText;
	private TextView nameText;
	private TextView authorText;
	private TextView anchorText;
	private TextView introText;
	private TextView divider;
	private ImageView typeIcon;
	private TextView hotText;
	private TextView categoryText;

	private LinearLayout moreRankLayout;
	private TextView moreRankText;

	private ImageView rankIcon;
	/**
	 * Cast from the constructor's Context, so create and the constructor need an Activity or they
	 * throw ClassCastException.
	 */
	private Activity context;
	
	public static BookListHolder create(Context context, ViewGroup parent,
			int style) {
		View view = LayoutInflater.from(context).inflate(
				R.layout.card_book_list_layout, parent, false);
		return new BookListHolder(view, style, context);
	}

	public BookListHolder(View view, int style, Context context) {
		super(view, style);
		this.context = (Activity)context;
	}

	@Override
	public void initViews(View view) {
		titleLayout = (LinearLayout) view.findViewById(R.id.ll_title);
		bookLayout = (LinearLayout) view.findViewById(R.id.ll_book);
		coverImage = (ImageView) view.findViewById(R.id.iv_book);
		titleText = (TextView) view.findViewById(R.id.tv_title);
		moreText = (TextView) view.findViewById(R.id.tv_more);
		nameText = (TextView) view.findViewById(R.id.tv_name);
		authorText = (TextView) view.findViewById(R.id.tv_author);
		anchorText = (TextView) view.findViewById(R.id.tv_anchor);
		introText = (TextView) view.findViewById(R.id.tv_describe);
		divider = (TextView) view.findViewById(R.id.tv_line);
		typeIcon = (ImageView) view.findViewById(R.id.icon_booktype);
		hotText = (TextView) view.findViewById(R.id.tv_hot);
		categoryText = (TextView) view.findViewById(R.id.tv_category);
		
		moreRankText = (TextView) view.findViewById(R.id.tv_more_rank);
		moreRankLayout = (LinearLayout) view.findViewById(R.id.ll_more_rank);
		
		rankIcon = (ImageView) view.findViewById(R.id.iv_rank);
	}

	@Override
	public void bindData(Context context, final SectionCard section, final int position) {
		// A null section leaves every view as the previous bind left it.
		if (section != null) {
			if (position == 0) {
				titleLayout.setVisibility(View.VISIBLE);
				if (!TextUtils.isEmpty(section.getTitle())) {
					titleText.setVisibility(View.VISIBLE);
					titleText.setText(section.getTitle());
				} else {
					titleText.setVisibility(View.INVISIBLE);
				}

				// The top-right link needs the right-top more style, non-empty text and the
				// show-more flag; otherwise it is hidden and its listener dropped.
				if (section.getMoreStyle() == SectionCard.MORE_STYLE_RIGHT_TOP
						&& !TextUtils.isEmpty(section.getMoreText()) && section.isShowMore()) {
					moreText.setText(section.getMoreText());
					moreText.setVisibility(View.VISIBLE);
					moreText.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							UrlRouter.startByUrl(BookListHolder.this.context, section.getMoreUrl());
						}
					});
				} else {
					moreText.setOnClickListener(null);
					moreText.setVisibility(View.GONE);
				}
			} else {
				// Non-header rows hide the whole title layout, which hides the more link with it.
				moreText.setOnClickListener(null);
				titleLayout.setVisibility(View.GONE);
			}

			if (section.getData() != null && section.getData().size() > 0) {
				// position must be below the data size, or get throws.
				final BookListItem item = section.getData().get(position);
				ImageLoader.getInstance().displayImage(this.context, coverImage, item.getImg(),
								R.drawable.default_book);
				nameText.setText(TextHelper.toDisplayText(item.getName()));
				if (!TextUtils.isEmpty(item.getCategory())) {
					categoryText.setVisibility(View.VISIBLE);
					categoryText.setText(item.getCategory());
					categoryText.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							if(!TextUtils.isEmpty(item.getCategoryUrl())){
								// The flag is appended straight onto the category URL, so that URL
								// needs to carry a query string already.
								UrlRouter.startByUrl(BookListHolder.this.context, item.getCategoryUrl() + "&showtag=1");
							}
						}
					});
				} else {
					categoryText.setVisibility(View.GONE);
				}
				authorText.setText(TextHelper.toDisplayText(item.getAuthor()));
				if (!TextUtils.isEmpty(item.getAnchor())) {
					anchorText.setText(TextHelper.toDisplayText(item.getAnchor()));
					anchorText.setVisibility(View.VISIBLE);
				} else {
					anchorText.setVisibility(View.GONE);
				}
				// The introduction is parsed as HTML, so tags in it are rendered rather than shown
				// as text.
				introText.setText(Html.fromHtml(TextHelper.toDisplayText(item.getIntroduction())));

				if (item.isReadBook()) {
					typeIcon.setVisibility(View.VISIBLE);
				} else {
					typeIcon.setVisibility(View.GONE);
				}

				if (section.isShowRank()) {
					rankIcon.setVisibility(View.VISIBLE);
					// Only the first three rows get a medal image; later rows hide the icon even
					// when ranks are on.
					switch (position) {
					case 0:
						rankIcon.setImageResource(R.drawable.icon_rank_one);
						break;
					case 1:
						rankIcon.setImageResource(R.drawable.icon_rank_two);
						break;
					case 2:
						rankIcon.setImageResource(R.drawable.icon_rank_three);
						break;
					default:
						rankIcon.setVisibility(View.GONE);
						break;
					}
				} else {
					rankIcon.setVisibility(View.GONE);
				}

				bookLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						UrlRouter.startByUrl(BookListHolder.this.context, item.getUrl());
					}
				});
				
				//最后一项显示分隔线和底部的更多入口，其他时候隐藏
				if (position == section.getData().size() - 1) {
					divider.setVisibility(View.VISIBLE);
					// The bottom entry applies the same test as the top-right link, but with the
					// bottom more style.
					if (section.getMoreStyle() == SectionCard.MORE_STYLE_BUTTOM
							&& !TextUtils.isEmpty(section.getMoreText()) && section.isShowMore()) {
						moreRankText.setText(section.getMoreText());
						moreRankLayout.setVisibility(View.VISIBLE);
						moreRankLayout.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								UrlRouter.startByUrl(BookListHolder.this.context, section.getMoreUrl());
							}
						});
					} else {
						moreRankLayout.setVisibility(View.GONE);
						moreRankLayout.setOnClickListener(null);
					}
				} else {
					moreRankLayout.setVisibility(View.GONE);
					divider.setVisibility(View.GONE);
					moreRankLayout.setOnClickListener(null);
				}
			}
		}
	}

	/**
	 * Only views and the Activity are held, so there is nothing to release.
	 */
	@Override
	public void clear() {

	}


}
