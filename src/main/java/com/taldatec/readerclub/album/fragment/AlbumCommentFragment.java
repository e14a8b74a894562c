/*
 * Shows a book's comments in pages, with tabs for newest or selected order, a send button that
 * opens AddCommentActivity, and live insertion of comments that arrive as a CommentAddedEvent on
 * EventBus. setBookInfo sets the inherited URL from the comment URL and calls loadComments, which
 * always restarts at page 1 and replaces the list. loadMoreComments appends later pages.
 * pageIndex, orderBy and commentCount are shared by these paths. The fragment registers with
 * EventBus when its views are built and unregisters in onDestroy.
 */
package com.taldatec.readerclub.album.fragment;

import android.content.Context;
import android.content.Intent;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.solrovia.commonlib.base.UrlFragment;
import com.solrovia.commonlib.event.CommentAddedEvent;
import com.solrovia.commonlib.widget.CustomLinearLayoutManager;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.taldatec.callback.JsonResponseCallback;
import com.taldatec.net.core.error.RequestError;
import com.taldatec.util.ResponseChecker;
import com.taldatec.util.UrlBuilder;
import com.taldatec.readerclub.R;
import com.taldatec.readerclub.album.AddCommentActivity;
import com.taldatec.readerclub.album.adapter.AlbumCommentAdapter;
import com.taldatec.readerclub.album.model.BookInfo;
import com.taldatec.readerclub.album.model.CommentItem;
import com.taldatec.readerclub.album.model.CommentListData;
import com.taldatec.readerclub.protocol.Responses.CommentListResponse;

import java.util.LinkedHashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AlbumCommentFragment extends UrlFragment implements View.OnClickListener {
    private AlbumCommentAdapter adapter;
    private String bookId;
    private TextView commentCountView;
    private Context context;
    private LinearLayoutManager layoutManager;
    private NestedScrollView noCommentView;
    private TextView newestView;
    private TextView selectedView;
    private TextView sendView;
    private XRecyclerView recyclerView;
    /**
     * Starts from the total in the first-page response and is then raised by one for each comment
     * posted locally.
     */
    private int commentCount;
    private final int ORDER_NEWEST = 1;
    private final int ORDER_SELECTED = 2;
    private int pageIndex = 1;
    // 1 = newest first, 2 = selected comments
    private int orderBy = ORDER_NEWEST;

    @Override
    protected int getLayoutId() {
        return R.layout.album_comment_fragment;
    }

    @Override
    public void initView(View view) {
        this.context = getContext();
        initViews();
        bindListeners();
    }

    /**
     * A null bookInfo does nothing. bookId and the adapter's book id change only when a comment
     * URL is present, but comments are loaded either way.
     */
    public void setBookInfo(BookInfo bookInfo) {
        if (bookInfo != null) {
            if (!TextUtils.isEmpty(bookInfo.getCommentUrl())) {
                setUrl(bookInfo.getCommentUrl());
                UrlBuilder builder = new UrlBuilder(bookInfo.getCommentUrl());
                this.bookId = builder.getString("bookid");
                if (this.adapter != null) {
                    this.adapter.setBookId(this.bookId);
                }
            }
            loadComments();
        }
    }

    private void initViews() {
        // Registration happens here because this runs from initView, and it is paired with the
        // unregister call in onDestroy.
        EventBus.getDefault().register(this);
        this.recyclerView = (XRecyclerView) this.rootView.findViewById(R.id.recycler_view);
        // Pull-to-refresh is disabled here, even though onRefresh is wired to loadComments below.
        this.recyclerView.setPullRefreshEnabled(false);
        this.adapter = new AlbumCommentAdapter(this.context);
        this.layoutManager = new CustomLinearLayoutManager(this.context);
        this.recyclerView.setLayoutManager(this.layoutManager);
        this.recyclerView.setAdapter(this.adapter);
        this.recyclerView.setItemAnimator(new DefaultItemAnimator());
        this.commentCountView = (TextView) this.rootView.findViewById(R.id.tv_comment_count);
        // The count label reads "0" until a first page with comments arrives.
        this.commentCountView.setText(String.format(getResources().getString(R.string.comment_count), "0"));
        this.newestView = (TextView) this.rootView.findViewById(R.id.tv_newest);
        // The newest tab starts selected, to match the ORDER_NEWEST default of orderBy.
        this.newestView.setSelected(true);
        this.selectedView = (TextView) this.rootView.findViewById(R.id.tv_selected);
        this.noCommentView = (NestedScrollView) this.rootView.findViewById(R.id.ll_no_comment);
        this.sendView = (TextView) this.rootView.findViewById(R.id.tv_send);
    }

    private void bindListeners() {
        this.recyclerView.setLoadingMoreProgressStyle(3);
        this.recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                AlbumCommentFragment.this.loadComments();
            }

            @Override
            public void onLoadMore() {
                AlbumCommentFragment.this.loadMoreComments();
            }
        });
        this.newestView.setOnClickListener(this);
        this.selectedView.setOnClickListener(this);
        this.sendView.setOnClickListener(this);
    }

    /**
     * Every call resets pageIndex to 1 and clears the no-more flag, so a reload or order switch
     * starts again from the first page.
     */
    private void loadComments() {
        this.recyclerView.setNoMore(false);
        this.pageIndex = 1;
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("pageindex", String.valueOf(this.pageIndex));
        params.put("orderby", String.valueOf(this.orderBy));
        requestWithParams(params, new JsonResponseCallback() {
            public void onSuccess(CommentListResponse response) {
                if (!ResponseChecker.isEmptyResponse(response)) {
                    CommentListData listData = response.getResponseObject().get(0);
                    // With no comments, the empty view is shown instead
                    // of the list, and the count label keeps its previous value.
                    if (listData == null || listData.getCommentList() == null || listData.getCommentList().size() <= 0) {
                        AlbumCommentFragment.this.noCommentView.setVisibility(View.VISIBLE);
                        AlbumCommentFragment.this.recyclerView.setVisibility(View.GONE);
                        AlbumCommentFragment.this.recyclerView.loadMoreComplete();
                        return;
                    }
                    // commentCount is taken from the response here and then incremented locally by
                    // onCommentAddedEvent.
                    AlbumCommentFragment.this.commentCount = listData.getCommentCount();
                    AlbumCommentFragment.this.commentCountView.setText(String.format(AlbumCommentFragment.this.getResources().getString(R.string.comment_count), String.valueOf(AlbumCommentFragment.this.commentCount)));
                    int pageCount = listData.getPageCount();
                    AlbumCommentFragment.this.recyclerView.loadMoreComplete();
                    AlbumCommentFragment.this.noCommentView.setVisibility(View.GONE);
                    AlbumCommentFragment.this.recyclerView.setVisibility(View.VISIBLE);
                    AlbumCommentFragment.this.adapter.setComments(listData.getCommentList());
                    // When the server reports a single page, load-more is closed at once. The
                    // second argument passes whether pageIndex is 1.
                    if (pageCount == 1) {
                        AlbumCommentFragment.this.recyclerView.setNoMore(true, AlbumCommentFragment.this.pageIndex == 1);
                    }
                }
            }

            @Override
            public void onFailure(RequestError requestError) {
                // A failed first-page load only stops the loading indicator. The list, the empty
                // view and the count stay as they were, and no error is shown.
                AlbumCommentFragment.this.recyclerView.loadMoreComplete();
            }

            @Override
            public void onResult(Object result) {
                onSuccess((CommentListResponse) result);
            }
        });
    }

    /**
     * Requests the page after pageIndex in the current orderBy and appends it to the adapter.
     */
    private void loadMoreComments() {
        // pageIndex advances before the request and a failure rolls it back, so the next
        // load-more asks for the same page again.
        this.pageIndex++;
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("pageindex", String.valueOf(this.pageIndex));
        params.put("orderby", String.valueOf(this.orderBy));
        requestWithParams(params, new JsonResponseCallback() {
            public void onSuccess(CommentListResponse response) {
                if (!ResponseChecker.isEmptyResponse(response)) {
                    CommentListData listData = response.getResponseObject().get(0);
                    // An empty page ends paging but does not call loadMoreComplete.
                    if (listData.getCommentList() == null || listData.getCommentList().size() == 0) {
                        AlbumCommentFragment.this.recyclerView.setNoMore(true);
                        return;
                    }
                    int pageCount = listData.getPageCount();
                    AlbumCommentFragment.this.recyclerView.loadMoreComplete();
                    AlbumCommentFragment.this.adapter.appendComments(listData.getCommentList());
                    // For example, with pageCount 4, appending page 4 makes pageIndex equal 4 and
                    // stops further load-more. Earlier pages just return.
                    if (pageCount == AlbumCommentFragment.this.pageIndex) {
                        AlbumCommentFragment.this.recyclerView.setNoMore(true, AlbumCommentFragment.this.pageIndex == 1);
                        return;
                    }
                    return;
                }
                // An empty response also marks the list as having no more pages.
                AlbumCommentFragment.this.recyclerView.setNoMore(true);
            }

            @Override
            public void onFailure(RequestError requestError) {
                AlbumCommentFragment.this.pageIndex--;
                AlbumCommentFragment.this.recyclerView.loadMoreComplete();
            }

            @Override
            public void onResult(Object result) {
                onSuccess((CommentListResponse) result);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_newest:
                // Each tab sets orderBy, swaps the selected state of the two tab views, and
                // reloads from page 1 in the new order.
                this.orderBy = ORDER_NEWEST;
                this.newestView.setSelected(true);
                this.selectedView.setSelected(false);
                loadComments();
                return;
            case R.id.tv_selected:
                this.orderBy = ORDER_SELECTED;
                this.newestView.setSelected(false);
                this.selectedView.setSelected(true);
                loadComments();
                return;
            case R.id.tv_send:
                // bookId is null here if setBookInfo never got a comment URL. AddCommentActivity
                // receives it as BOOK_ID, with isDefault set to true.
                Intent intent = new Intent(this.context, AddCommentActivity.class);
                intent.putExtra("isDefault", true);
                intent.putExtra("BOOK_ID", this.bookId);
                startActivity(intent);
                return;
            default:
                return;
        }
    }

    /**
     * Runs on the main thread. event.data holds a JSON comment that fastjson turns into a
     * CommentItem. The comment is added to the adapter, the count goes up by one, and the list
     * replaces the empty view even if no comments were loaded before.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCommentAddedEvent(CommentAddedEvent event) {
        if (event != null && !TextUtils.isEmpty(event.data)) {
            CommentItem item = JSON.parseObject(event.data, CommentItem.class);
            if (item != null) {
                this.commentCount++;
                this.commentCountView.setText(String.format(getResources().getString(R.string.comment_count), String.valueOf(this.commentCount)));
                this.adapter.addComment(item);
                this.noCommentView.setVisibility(View.GONE);
                this.recyclerView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onDestroy() {
        if (this.adapter != null) {
            this.adapter.release();
        }
        // Unregistering here keeps events from reaching the fragment after it is destroyed. The
        // adapter is released first.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
