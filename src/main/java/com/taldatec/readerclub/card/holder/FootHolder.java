/*
 * Runs the footer row at the end of a card list. initViews starts the loading icon's animation as
 * soon as it finds the views. bindData then switches between that loading state and the no-more
 * state, which stops the animation and shows the end text.
 */
package com.taldatec.readerclub.card.holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.taldatec.readerclub.R;
import com.taldatec.readerclub.card.BaseCardHolder;
import com.taldatec.readerclub.card.model.SectionCard;

public class FootHolder extends BaseCardHolder {
	View footLayout;
	ImageView footProgress;
	TextView footText;

	/**
	 * Inflates the footer layout against the parent without attaching it, so the list can attach
	 * it later.
	 */
	public static FootHolder create(Context context, ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(context).inflate(
				R.layout.load_more_layout, parent, false);
		return new FootHolder(view, viewType);
	}

	public FootHolder(View view, int viewType) {
		super(view, viewType);
	}

	@Override
	public void initViews(View view) {
		footLayout = view.findViewById(R.id.foot_layout);
		footText= (TextView) view.findViewById(R.id.foot_view_item_tv);
		footProgress= (ImageView) view.findViewById(R.id.foot_progress);
		startLoadingAnimation();
	}

	@Override
	public void bindData(Context context, SectionCard item, int position) {
		// The no-more state hides the icon and says so; any other card shows loading again, as a
		// new footer does.
		if (item != null && item.isFootNoMore()) {
			hideProgress();
			footText.setText(R.string.pull_to_load_more_end);
		} else if (footProgress.getVisibility() != View.VISIBLE) {
			footProgress.setVisibility(View.VISIBLE);
			startLoadingAnimation();
			footText.setText("");
		}
	}

	@Override
	public void clear() {
	}

	private void startLoadingAnimation() {
		Animation anim = AnimationUtils.loadAnimation(footProgress
				.getContext(), R.anim.footer_progress_loading_anim);
		// The linear interpolator keeps the animation at an even rate instead of easing in and
		// out.
		anim.setInterpolator(new LinearInterpolator());
		footProgress.startAnimation(anim);
	}

	private void hideProgress() {
		if (footProgress != null) {
			// INVISIBLE rather than GONE keeps the icon's space in the layout, and clearing the
			// animation stops it as well as hiding it.
			footProgress
					.setVisibility(View.INVISIBLE);
			footProgress.clearAnimation();
		}
	}

}
