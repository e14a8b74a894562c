/*
 * Fills the intro screen from a BookInfo, showing or hiding each of its three sections on its own.
 * initView looks up every view and captures the context, so it must run before setBookInfo.
 * Introduction and tips text have their CRLF line breaks turned into <br/> and are then rendered
 * with Html.fromHtml. The recommended book's cover is loaded through the shared ImageLoader.
 */
package com.taldatec.readerclub.album.fragment;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solrovia.commonlib.base.BaseMainFragment;
import com.solrovia.commonlib.utils.ImageLoader;
import com.taldatec.readerclub.R;
import com.taldatec.readerclub.album.model.BookInfo;
import com.taldatec.readerclub.album.model.RecommendBook;

/**
 * Album intro: description, an optional recommended book and optional purchase tips. The views are
 * filled only by setBookInfo; a null bookInfo leaves them as they were.
 */
public class AlbumIntroFragment extends BaseMainFragment {
    private ImageView coverView;
    /**
     * Taken from getContext in initView and used only for loading the cover image.
     */
    private Context context;
    private TextView introView;
    private TextView nameView;
    private TextView authorView;
    private TextView anchorView;
    private TextView describeView;
    private TextView tipsView;
    private TextView purchaseNoticeView;
    private RelativeLayout recommendLayout;

    @Override
    protected int getLayoutId() {
        return R.layout.album_intro_fragment;
    }

    @Override
    public void initView(View view) {
        initContext();
        initViews();
    }

    private void initContext() {
        this.context = getContext();
    }

    private void initViews() {
        this.introView = (TextView) this.rootView.findViewById(R.id.tv_album_desc);
        this.recommendLayout = (RelativeLayout) this.rootView.findViewById(R.id.rl_recommend);
        this.coverView = (ImageView) this.rootView.findViewById(R.id.iv_book);
        this.nameView = (TextView) this.rootView.findViewById(R.id.tv_name);
        this.authorView = (TextView) this.rootView.findViewById(R.id.tv_author);
        this.anchorView = (TextView) this.rootView.findViewById(R.id.tv_anchor);
        this.describeView = (TextView) this.rootView.findViewById(R.id.tv_describe);
        this.tipsView = (TextView) this.rootView.findViewById(R.id.tv_tips);
        this.purchaseNoticeView = (TextView) this.rootView.findViewById(R.id.tv_purchase_notice);
    }

    /**
     * Only delegates to the base class.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    /**
     * Writes straight into the views captured by initViews, so it relies on initView having run.
     */
    public void setBookInfo(BookInfo bookInfo) {
        if (bookInfo != null) {
            if (!TextUtils.isEmpty(bookInfo.getIntroduction())) {
                // Html.fromHtml treats raw line breaks as whitespace, so "a\r\nb" becomes
                // "a<br/>b" here to keep the break when it is rendered.
                String source = bookInfo.getIntroduction().replaceAll("\r\n", "<br/>");
                this.introView.setText(Html.fromHtml(source));
                this.introView.setVisibility(View.VISIBLE);
            } else {
                this.introView.setVisibility(View.GONE);
            }
            if (bookInfo.getRecommend() != null) {
                RecommendBook recommendBook = bookInfo.getRecommend();
                // The recommended book's cover goes into coverView, with R.drawable.default_book
                // passed as the default image.
                ImageLoader.getInstance().displayImage(this.context, this.coverView, recommendBook.getCover(), R.drawable.default_book);
                this.nameView.setText(recommendBook.getName());
                this.authorView.setText(recommendBook.getAuthor());
                this.anchorView.setText(recommendBook.getAnchor());
                this.describeView.setText(recommendBook.getIntroduction());
                this.recommendLayout.setVisibility(View.VISIBLE);
            } else {
                this.recommendLayout.setVisibility(View.GONE);
            }
            // tipsView is shown and hidden together with purchaseNoticeView, but only
            // purchaseNoticeView gets text here.
            if (!TextUtils.isEmpty(bookInfo.getTips())) {
                this.purchaseNoticeView.setVisibility(View.VISIBLE);
                this.tipsView.setVisibility(View.VISIBLE);
                String source = bookInfo.getTips().replaceAll("\r\n", "<br/>");
                this.purchaseNoticeView.setText(Html.fromHtml(source));
                // Returning here skips the lines below that hide both tip views.
                return;
            }
            this.purchaseNoticeView.setVisibility(View.GONE);
            this.tipsView.setVisibility(View.GONE);
        }
    }

    /**
     * Only delegates to the base class.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
