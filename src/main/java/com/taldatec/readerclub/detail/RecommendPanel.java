/*
 * Shows a horizontal strip of recommended book covers on a detail page. attachView finds the
 * strip's views, sets up a horizontal RecyclerView with RecommendAdapter, and at once requests
 * recommendations for the stored bookId. setBookId must therefore be called before attachView. The
 * container is shown only when the response holds at least one book and is hidden on empty
 * responses or failures, and tapping a cover opens that book with its place id.
 */
package com.taldatec.readerclub.detail;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.solrovia.commonlib.base.BaseActivity;
import com.solrovia.commonlib.utils.DensityUtil;
import com.solrovia.commonlib.utils.ImageLoader;
import com.solrovia.commonlib.widget.CustomLinearLayoutManager;
import com.taldatec.callback.JsonResponseCallback;
import com.taldatec.net.core.error.RequestError;
import com.taldatec.util.ResponseChecker;
import com.taldatec.readerclub.R;
import com.taldatec.readerclub.detail.model.RecommendList;
import com.taldatec.readerclub.detail.request.RecommendRequest;
import com.taldatec.readerclub.protocol.Responses.RecommendResponse;
import com.taldatec.readerclub.util.UrlRouter;

import java.util.ArrayList;
import java.util.List;

public class RecommendPanel {
    private View rootView;
    private BaseActivity activity;
    private LinearLayout linearLayout;
    private RecyclerView recommendList;
    private RecommendAdapter adapter;
    private String bookId;
    private CustomLinearLayoutManager layoutManager;

    public RecommendPanel(BaseActivity activity) {
        this.activity = activity;
    }

    /**
     * Does nothing when the root view or the activity is null, and no request is sent in that
     * case.
     */
    public void attachView(View rootView) {
        if (rootView == null || activity == null) {
            return;
        }
        this.rootView = rootView;
        initViews();
    }

    private void initViews() {
        linearLayout = (LinearLayout) rootView.findViewById(R.id.ll_recommend);
        recommendList = (RecyclerView) rootView.findViewById(R.id.recommend_recyclerview);
        layoutManager = new CustomLinearLayoutManager(activity);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recommendList.setLayoutManager(layoutManager);
        adapter = new RecommendAdapter(activity);
        recommendList.setAdapter(adapter);
        loadRecommends();
    // Swipe-back is allowed only while the first item is fully visible. Example: after scrolling
    // so that the second cover is the first fully visible one, current is 1 and swipe-back is
    // turned off.
    recommendList.setOnScrollListener(new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            int current = layoutManager.findFirstCompletelyVisibleItemPosition();
            activity.setSwipeBackGesture(current==0);
        }
    });
    }

    private void loadRecommends() {
        RecommendRequest request = new RecommendRequest(bookId);
        request.execute(new JsonResponseCallback<RecommendResponse>() {
            @Override
            public void onSuccess(RecommendResponse response) {
                if (!ResponseChecker.isEmptyResponse(response)) {
                    // Only the first element of the response list is used.
                    RecommendList recommendList = response.getResponseObject().get(0);
                    if (recommendList != null && recommendList.getRecoms() != null
                            && recommendList.getRecoms().size() != 0) {
                        linearLayout.setVisibility(View.VISIBLE);
                        adapter.replaceItems(recommendList.getRecoms());
                    } else {
                        linearLayout.setVisibility(View.GONE);
                    }
                } else {
                    linearLayout.setVisibility(View.GONE);
                }

            }

            @Override
            public void onFailure(RequestError error) {
                linearLayout.setVisibility(View.GONE);
            }
        });
    }

    public RecommendPanel setBookId(String bookId) {
        this.bookId = bookId;
        return this;
    }

    class RecommendAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * This list is never replaced, only cleared and refilled by replaceItems.
         */
        private List<RecommendList.RecommendBook> items = new ArrayList<>();
        private Context context;

        public RecommendAdapter(Context context) {
            this.context = context;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                          int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_detail_recommend, parent, false);
            return new RecommendViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((RecommendViewHolder) holder).bind(position);
        }

        /**
         * A null or empty list is ignored and the previous items stay on screen; otherwise all
         * items are replaced and the whole list is redrawn.
         */
        public void replaceItems(List<RecommendList.RecommendBook> list) {
            if (list != null && list.size() > 0) {
                items.clear();
                notifyDataSetChanged();
                items.addAll(list);
                notifyDataSetChanged();
            }
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        class RecommendViewHolder extends RecyclerView.ViewHolder {
            ImageView coverView;

            public RecommendViewHolder(View itemView) {
                super(itemView);
                coverView = (ImageView) itemView.findViewById(R.id.iv_book);
            }

            public void bind(int position) {
                final RecommendList.RecommendBook book = items.get(position);
                if (book != null) {
                    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) coverView.getLayoutParams();
                    // The last cover gets a 13dp right margin and the others 19dp; with 4 items,
                    // position 3 gets 13dp. The margin is set on every bind because holders are
                    // recycled between positions.
                    if (position == getItemCount() - 1) {
                        lp.setMargins(0, 0, DensityUtil.dip2px(13.0F), 0);
                    } else {
                        lp.setMargins(0, 0, DensityUtil.dip2px(19.0F), 0);
                    }
                    coverView.setLayoutParams(lp);
                    ImageLoader.getInstance().displayImage(context, coverView, book.getCover(), R.drawable.default_book);
                    coverView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Opens the book through the panel's activity rather than the
                            // adapter's context.
                            UrlRouter.openBookAtPlace(activity, book.getBookId(), book.getPlaceId());
                        }
                    });
                }
            }
        }
    }
}
