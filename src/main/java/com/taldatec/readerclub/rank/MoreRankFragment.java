/*
 * Shows one tab's rank list. readArguments pulls type, id, placeid, ranktype and rankclass out of
 * the url in the fragment's arguments, and loadFirstPage and loadNextPage send them with a page
 * number through CategoryDetailRequest. The first page replaces the adapter's list and drives the
 * loading view; later pages, requested when the list's load-more fires, are appended. Both loaders
 * share currentPage, which is compared with the reply's page count to turn load-more off.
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
import com.taldatec.readerclub.categories.model.CategoryPage;
import com.taldatec.readerclub.categories.request.CategoryDetailRequest;
import com.taldatec.readerclub.protocol.Responses;
import com.taldatec.readerclub.rank.adapter.MoreRankAdapter;
import com.taldatec.util.ResponseChecker;
import com.taldatec.util.UrlBuilder;

public class MoreRankFragment extends BaseFragment implements
		View.OnClickListener {
	public static final String ARG_RANK_TYPE_URL = "rankTypeUrl";
	public static final String ARG_RANK_TYPE_NAME = "rankTypeName";

	private Context context;

	private String categoryId;
	private String categoryType;
	private LoadingView loadingView;
	private MoreRankAdapter adapter;
	private LinearLayoutManager layoutManager;
	private XRecyclerView recyclerView;
	/**
	 * 1-based page number: loadFirstPage resets it to 1 and loadNextPage increments it.
	 */
	private int currentPage = 1;

	private int placeId;
	private String rankTypeName;

	private int rankTypeValue;
	private int rankClass;

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_rank;
	}	
	
	@Override
	public void initView(View rootView) {
		// context and the arguments are read before initViews, which needs context for the adapter
		// and layout manager and rankTypeName for MoreRankAdapter.
		context = getContext();
		readArguments();
		initViews();
		setListeners();
		loadFirstPage();
	}

	private void readArguments() {
		String rankTypeUrl = getArguments().getString(ARG_RANK_TYPE_URL);
		rankTypeName = getArguments().getString(ARG_RANK_TYPE_NAME);

		UrlBuilder builder = new UrlBuilder();
		builder.setUrl(rankTypeUrl);
		// type and id are read as strings and passed to CategoryDetailRequest unchanged.
		categoryType = builder.getString("type");
		categoryId = builder.getString("id");

		// These three default to 0 when the url lacks placeid, ranktype or rankclass.
		placeId = builder.getInt("placeid", 0);
		rankTypeValue = builder.getInt("ranktype", 0);
		rankClass = builder.getInt("rankclass", 0);
	}

	private void initViews() {
		loadingView = (LoadingView) rootView
				.findViewById(R.id.loading_view);

		recyclerView = (XRecyclerView) rootView
				.findViewById(R.id.recycler_view);
		// Pull-to-refresh is disabled; data comes only from the initial load, load-more and the
		// retry listener.
		recyclerView.setPullRefreshEnabled(false);
		recyclerView
				.setLoadingMoreProgressStyle(3);
		adapter = new MoreRankAdapter(context, rankTypeName);
		layoutManager = new CustomLinearLayoutManager(context);
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.setAdapter(adapter);
	}

	private void setListeners() {
		recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
			@Override
			public void onRefresh() {

			}

			@Override
			public void onLoadMore() {
				loadNextPage();
			}
		});
		loadingView
				.setOnRetryListener(new LoadingView.OnRetryListener() {
					@Override
					public void onRetry() {
						// A retry always starts again from the first page, because loadFirstPage
						// resets currentPage.
						loadFirstPage();
					}
				});
	}

	private void loadFirstPage() {
		loadingView
				.setState(1);
		// After pages 1 to 3 were loaded, a retry asks for page 1 again and setRankList replaces
		// the whole list.
		currentPage = 1;
		new CategoryDetailRequest(categoryId, categoryType, currentPage,
				placeId, rankTypeValue, rankClass)
				.execute(new JsonResponseCallback() {
					@Override
					public void onResult(Object result) {
						onSuccess((Responses.CategoryDetailResponse) result);
					}

					public void onSuccess(
							Responses.CategoryDetailResponse result) {
						// An empty reply goes to state 3 without calling loadMoreComplete.
						if (!ResponseChecker.isEmptyResponse(result)) {
							loadingView
									.setState(4);
							CategoryPage categoryPage = result
									.getResponseObject().get(0);
							if (categoryPage != null
									&& categoryPage.getItems() != null
									&& categoryPage.getItems().size() > 0) {
								adapter.setRankList(categoryPage.getItems());
							} else {
								loadingView
										.setState(3);
							}
							// Ends the list's load-more indicator once the list is set, before the
							// page-count check.
							recyclerView.loadMoreComplete();

							if (categoryPage != null) {
								try {
									// pageCount arrives as a string; a non-numeric value makes
									// parseInt throw, which is only logged and leaves load-more
									// on. With pageCount "1" on page 1, setNoMore gets (true,
									// true); its second argument is true only for the first page.
									if (Integer.parseInt(categoryPage
											.getPageCount()) == currentPage) {
										recyclerView.setNoMore(true, currentPage == 1);
									}
								} catch (Throwable t) {
									t.printStackTrace();
								}
							}
						} else {
							loadingView
									.setState(3);
						}
					}

					@Override
					public void onFailure(RequestError error) {
						// Unlike loadNextPage, a failure here leaves currentPage at 1.
						recyclerView.loadMoreComplete();
						loadingView
								.setState(2);
					}
				});
	}

	private void loadNextPage() {
		// Incremented before the request and restored if it fails, so the next load-more asks
		// for the same page again.
		currentPage++;
		new CategoryDetailRequest(categoryId, categoryType, currentPage,
				placeId, rankTypeValue, rankClass)
				.execute(new JsonResponseCallback() {
					@Override
					public void onResult(Object result) {
						onSuccess((Responses.CategoryDetailResponse) result);
					}

					public void onSuccess(
							Responses.CategoryDetailResponse result) {
						if (!ResponseChecker.isEmptyResponse(result)) {
							CategoryPage categoryPage = result
									.getResponseObject().get(0);
							// An empty items list on a later page is taken as the end:
							// setNoMore(true) is called and nothing is appended.
							if (categoryPage.getItems() != null
									&& categoryPage.getItems().size() > 0) {
								// appendRankList adds to what earlier pages loaded instead of
								// replacing it.
								adapter.appendRankList(categoryPage.getItems());
								recyclerView.loadMoreComplete();

								try {
									// With pageCount "5", load-more is turned off once page 5 has
									// been appended.
									if (Integer.parseInt(categoryPage
											.getPageCount()) == currentPage) {
										recyclerView.setNoMore(true);
									}
								} catch (Throwable t) {
									t.printStackTrace();
								}
							} else {
								recyclerView.setNoMore(true);
							}
						} else {
							// An empty reply also ends load-more, and currentPage keeps the value
							// of the page just requested.
							recyclerView.setNoMore(true);
						}
					}

					@Override
					public void onFailure(RequestError error) {
						// For example, if page 3 fails, currentPage goes back from 3 to 2, so the
						// next load-more asks for page 3 again.
						currentPage--;
						recyclerView.loadMoreComplete();
					}
				});
	}

	/********************************** 点击事件 ***********************************************/
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            default:
                break;
        }
    }

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

}
