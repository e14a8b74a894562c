/*
 * Shows a card list from RankRequest in a pull-to-refresh list. initView builds the views, wires
 * both retry and pull-to-refresh to loadRankData, and starts the first load. A reply hands the
 * first ArrayList<SectionCard> of the response to CardsAdapter. A failure sets state 2 when no
 * cards are shown yet, and otherwise keeps the cards and calls showError.
 */
package com.taldatec.readerclub.rank;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.solrovia.commonlib.base.BaseFragment;
import com.solrovia.commonlib.widget.CustomLinearLayoutManager;
import com.solrovia.commonlib.widget.LoadingView;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.taldatec.net.core.error.RequestError;
import com.taldatec.callback.JsonResponseCallback;
import com.taldatec.readerclub.R;
import com.taldatec.readerclub.card.CardsAdapter;
import com.taldatec.readerclub.card.model.SectionCard;
import com.taldatec.readerclub.protocol.Responses;
import com.taldatec.readerclub.rank.request.RankRequest;
import com.taldatec.util.ResponseChecker;

import java.util.ArrayList;

public class RankFragment extends BaseFragment implements View.OnClickListener {

	private Context context;
	private LoadingView loadingView;
	private XRecyclerView recyclerView;
	private CardsAdapter adapter;

	@Override
	protected int getLayoutId() {
		return R.layout.rank_fragment;
	}

	@Override
	public void initView(View rootView) {
		initViews();
		setListeners();
		loadRankData();
	}

	private void initViews() {
		// The hosting activity serves as context for both the layout manager and the adapter.
		context = getActivity();

		loadingView = (LoadingView) rootView
				.findViewById(R.id.loading_view);

		recyclerView = (XRecyclerView) rootView
				.findViewById(R.id.recyclerview);

		CustomLinearLayoutManager layoutManager = new CustomLinearLayoutManager(
				getActivity());
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		recyclerView.setLayoutManager(layoutManager);
		recyclerView
				.setRefreshProgressStyle(22);
		// Load-more is disabled; the list is reloaded only by pull-to-refresh and the retry
		// listener.
		recyclerView.setLoadingMoreEnabled(false);
		adapter = new CardsAdapter(context);
		recyclerView.setAdapter(adapter);
	}

	private void setListeners() {
		loadingView
				.setOnRetryListener(new LoadingView.OnRetryListener() {
					@Override
					public void onRetry() {
						// Retry sets state 1 itself, because loadRankData never changes the
						// loading view before sending.
						loadingView
								.setState(1);
						loadRankData();
					}
				});

		recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
			@Override
			public void onRefresh() {
				loadRankData();
			}

			@Override
			public void onLoadMore() {

			}
		});

	}

	private void loadRankData() {

		new RankRequest()
				.execute(new JsonResponseCallback() {
					@Override
					public void onResult(Object result) {
						onSuccess((Responses.CardListResponse) result);
					}

					public void onSuccess(Responses.CardListResponse result) {
						// Leaves state 4 alone unless the view is loading, so a refresh while
						// cards are shown does not change the loading view.
						if (loadingView.isLoading()) {
							loadingView
									.setState(4);
						}

						// An empty reply changes nothing on screen: the old cards stay and the
						// refresh indicator is still stopped below.
						if (!ResponseChecker.isEmptyResponse(result)) {
							ArrayList<SectionCard> cards = result
									.getResponseObject().get(0);
							// A reply with an empty card list sets state 3 but keeps the adapter's
							// previous cards.
							if (cards != null && cards.size() > 0) {
								adapter.setCards(cards);
							} else {
								loadingView
										.setState(3);
							}
						}

						// Reached on every success path, so the pull-to-refresh indicator is
						// stopped whatever the content.
						recyclerView.refreshComplete();

					}

					@Override
					public void onFailure(RequestError error) {
						// With no cards shown yet the loading view takes state 2; with cards on
						// screen they stay visible, the loading view goes to 4 and the error is
						// reported through showError.
						if (adapter.getItemCount() == 0) {
							loadingView
									.setState(2);
						} else {
							loadingView
									.setState(4);
							showError(getActivity(), error);
						}
						recyclerView.refreshComplete();
					}
				});
	}

	/********************************** 点击事件 ***********************************************/

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

}
