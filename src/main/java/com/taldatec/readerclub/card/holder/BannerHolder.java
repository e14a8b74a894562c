/*
 * Shows a section's banners as a swiping pager card that steps to the next page every five
 * seconds. bindData copies the section's items, builds a BannerAdapter and calls updateBanners,
 * which sets up the pager and indicator and starts the timer when there is more than one banner.
 * The adapter reports a near-endless page count and maps each page back to a banner by remainder,
 * so swiping seems to wrap both ways. Page selection, drag state and the view's window attachment
 * all feed the shared scrollDirection, currentPosition and autoScrolling fields that the timer
 * task reads.
 */
package com.taldatec.readerclub.card.holder;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.solrovia.commonlib.utils.ImageLoader;
import com.solrovia.commonlib.utils.DensityUtil;
import com.solrovia.commonlib.utils.flipperview.RoundRectIndicator;
import com.taldatec.readerclub.R;
import com.taldatec.readerclub.card.BaseCardHolder;
import com.taldatec.readerclub.card.model.BookListItem;
import com.taldatec.readerclub.card.model.SectionCard;
import com.taldatec.readerclub.util.UrlRouter;

import java.util.ArrayList;
import java.util.List;

public class BannerHolder extends BaseCardHolder implements ViewPager.OnPageChangeListener {
	private static final int AUTO_SCROLL_DELAY = 5000;
	/**
	 * The start page is the banner count times this, leaving that many pages to swipe back through
	 * before page 0; with 3 banners the pager opens on page 3000.
	 */
	private static final int PAGE_MULTIPLIER = 1000;

	private List<BookListItem> banners = new ArrayList<BookListItem>();
	private RoundRectIndicator indicator;
	private ViewPager viewPager;
	private BannerAdapter adapter;
	private Handler handler = new Handler();
	private Runnable autoScrollTask;
	/**
	 * Either +1 or -1: the step each auto-scroll tick adds to the current page, set by
	 * onPageSelected from the last move.
	 */
	protected int scrollDirection = 1;
	/**
	 * Last selected page, which onPageSelected compares with the next one to set scrollDirection.
	 */
	private int currentPosition = 1000;
	private boolean autoScrolling = true;
	/**
	 * Number of banners, used as the modulus in instantiateItem; it keeps its old value when a
	 * bind brings no banners.
	 */
	private int pageCount = 1;
	private ScalePageTransformer pageTransformer;
	private Context context;

	public BannerHolder(View rootView, int viewType, Context context) {
		super(rootView, viewType);
		this.context = context;
		pageTransformer = new ScalePageTransformer();
	}

	public static BannerHolder create(Context context, ViewGroup parent, int viewType) {
		View rootView = LayoutInflater.from(context).inflate(R.layout.card_banner_layout, parent, false);
		return new BannerHolder(rootView, viewType, context);
	}

	@Override
	public void initViews(View rootView) {
		viewPager = (ViewPager) rootView.findViewById(R.id.view_pager);
		indicator = (RoundRectIndicator) rootView.findViewById(R.id.ad_indicator);
		// Auto-scroll runs only while the card is on screen: a recycled card or a closed screen
		// stops it, and the card coming back starts it again.
		rootView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
			@Override
			public void onViewAttachedToWindow(View v) {
				if (adapter != null && adapter.getCount() > 1) {
					startAutoScroll();
				}
			}

			@Override
			public void onViewDetachedFromWindow(View v) {
				stopAutoScroll();
			}
		});
	}

	@Override
	public void bindData(Context context, SectionCard sectionCard, int position) {
		// When the card or its data is null, the list from the previous bind is kept and shown
		// again.
		if (sectionCard != null && sectionCard.getData() != null) {
			banners.clear();
			banners.addAll(sectionCard.getData());
		}
		indicator.setSnap(true);
		indicator.setOnPageChangeListener(this);
		// A fresh adapter is built on each bind and handed to the pager by updateBanners.
		adapter = new BannerAdapter(this.context);
		updateBanners();
	}

	private void updateBanners() {
		if (null == adapter || null == viewPager || null == banners || null == indicator) {
			return;
		}
		if (banners.size() > 0) {
			pageCount = banners.size();
		}
		viewPager.setPageMargin(DensityUtil.dip2px(14.0F));
		viewPager.setPageTransformer(true, pageTransformer);
		// ViewPager keeps this many pages alive on each side of the current one.
		viewPager.setOffscreenPageLimit(3);
		viewPager.setAdapter(adapter);
		if (adapter.getCount() > 1) {
			// Starting one above the start page after a backward move keeps scrollDirection at -1
			// if onPageSelected then reports the start page: with 3 banners, 3001 > 3000 gives -1,
			// while 3000 against 3000 gives +1.
			currentPosition = this.scrollDirection == -1 ? banners.size() * PAGE_MULTIPLIER + 1 : banners.size()
					* PAGE_MULTIPLIER;
			// Any multiple of the banner count maps to banner 0 in instantiateItem, so the first
			// banner shows first.
			viewPager.setCurrentItem(banners.size() * PAGE_MULTIPLIER);
			indicator.setVisibility(View.VISIBLE);
			indicator.setTotalPage(pageCount);
			indicator.setViewPager(viewPager, 0);
			startAutoScroll();
		} else {
			indicator.setVisibility(View.GONE);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		// Moving to a lower page counts as a backward swipe, so later ticks keep stepping
		// backwards.
		if (this.currentPosition > position) {
			this.scrollDirection = -1;
		} else {
			this.scrollDirection = 1;
		}
		this.currentPosition = position;
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		// A drag cancels the timer and clears autoScrolling, so the idle state after it restarts
		// the five-second wait.
		switch (state) {
		case ViewPager.SCROLL_STATE_DRAGGING:
			stopAutoScroll();
			break;
		case ViewPager.SCROLL_STATE_SETTLING:
			break;
		case ViewPager.SCROLL_STATE_IDLE:
		default:
			if (!autoScrolling) {
				startAutoScroll();
			}
			break;
		}
	}

	public class BannerAdapter extends PagerAdapter {
		private LayoutInflater inflater;

		public BannerAdapter(Context context) {
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			// This is 0 with no banners and 1 with a single banner; otherwise it is
			// Integer.MAX_VALUE, so the pager never reaches an end.
			return banners.size() == 0 ? 0 : (pageCount != 1 ? Integer.MAX_VALUE : 1);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View layout = null;
			if (context != null && inflater != null && banners != null) {
				// Folds the page number back into the banner list; for example, page 3004 with 3
				// banners is banner 1. The banner index is also stored as the page's tag.
				position = position % pageCount;
				// Inflated without a parent and added to the container by hand, then returned as
				// the key that isViewFromObject compares.
				layout = inflater.inflate(R.layout.item_banner, null);
				layout.setTag(position);
				ImageView img = (ImageView) layout.findViewById(R.id.iv_banner);
				container.addView(layout);
				final BookListItem item = banners.get(position);
				if (!TextUtils.isEmpty(item.getImg())) {
					ImageLoader.getInstance().displayImage(context,
							img, item.getImg(),
							R.drawable.default_banner);
				}
				img.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						UrlRouter.startByUrl(context, item.getUrl());
					}
				});
			}
			return layout;
		}
	}

	class ScalePageTransformer implements ViewPager.PageTransformer {
		private static final float MIN_SCALE = 0.845f;
		private static final float MAX_SCALE = 1f;
		/**
		 * Banner index whose page gets full size and alpha when the offset is NaN; it is compared
		 * with the page tag set in instantiateItem.
		 */
		private int position;

		@Override
		@SuppressLint("NewApi")
		public void transformPage(View page, float offset) {
			// offset is the page's place relative to the centred page: 0 for the centred page, ±1
			// for its neighbours.
			if (offset < -1) {
				page.setScaleY(MIN_SCALE);
				page.setAlpha(1f);
			} else if (offset <= 0) { // [-1,0]
				page.setAlpha((1 - Math.abs(offset)) * 3 / 5 + 1);
				// Scale grows linearly from 0.845 at ±1 to 1 at 0; for example, offset -0.5 gives
				// 0.845 + 0.5 × 0.155 = 0.9225.
				page.setScaleY(MIN_SCALE + (1 - Math.abs(offset)) * (MAX_SCALE - MIN_SCALE));
			} else if (offset <= 1) { // (0,1]
				page.setAlpha((1 - offset) * 3 / 5 + 1);
				page.setScaleY(MIN_SCALE + (1 - Math.abs(offset)) * (MAX_SCALE - MIN_SCALE));
			} else {
				// NaN fails every comparison above, so it lands here; the test is made on its
				// string form.
				if (TextUtils.equals(String.valueOf(offset), "NaN")
						&& TextUtils.equals(String.valueOf(page.getTag()), String.valueOf(position))) {
					page.setScaleY(MAX_SCALE);
					page.setAlpha(MAX_SCALE);
				} else {
					page.setScaleY(MIN_SCALE);
					page.setAlpha(1f);
				}
			}
		}

		public void setPosition(int position) {
			this.position = position;
		}
	}

	/**
	 * Cancels any pending step before posting a new one, so repeated calls never queue more than
	 * one task. The task reposts itself until stopAutoScroll runs, at the latest when the card
	 * leaves the window.
	 */
	public void startAutoScroll() {
		if (autoScrolling) {
			stopAutoScroll();
		}
		this.autoScrolling = true;
		if (handler == null) {
			handler = new Handler();
		}
		if (autoScrollTask == null) {
			autoScrollTask = new Runnable() {
				@Override
				public void run() {
					if (viewPager != null && handler != null) {
						// Steps one page in the last swipe direction, then posts itself again for
						// the next tick.
						viewPager.setCurrentItem(viewPager.getCurrentItem() + scrollDirection);
						handler.postDelayed(autoScrollTask, AUTO_SCROLL_DELAY);
					}
				}
			};
		}
		handler.removeCallbacks(autoScrollTask);
		handler.postDelayed(autoScrollTask, AUTO_SCROLL_DELAY);
	}

	public void stopAutoScroll() {
		// Clearing the flag is what lets onPageScrollStateChanged restart scrolling at the next
		// idle state.
		this.autoScrolling = false;
		if (handler != null) {
			handler.removeCallbacks(autoScrollTask);
		}
	}

	/**
	 * Ends the holder's use: it stops the timer, empties the pager's views and drops the pager,
	 * adapter and banner list, after which updateBanners returns at its null guard.
	 */
	@Override
	public void clear() {
		stopAutoScroll();
		if (viewPager != null) {
			viewPager.removeAllViews();
			viewPager = null;
			banners.clear();
		}
		adapter = null;
		banners = null;
	}
}
