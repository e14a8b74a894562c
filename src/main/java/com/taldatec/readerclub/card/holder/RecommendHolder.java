/*
 * Shows a recommended-books card, using position as the starting index into the card's data list.
 * At position 0 the header shows the title and the more link, plus one featured book with cover,
 * author, anchor, description and type icon. A row of up to three more books follows. At any other
 * position the header and featured book are hidden and only a row is built. bindBooks rebuilds
 * that row from freshly inflated item views on each bind, and every click hands the relevant URL
 * to UrlRouter.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.solrovia.commonlib.utils.ImageLoader;
import com.solrovia.commonlib.utils.TextHelper;
import com.taldatec.readerclub.R;
import com.taldatec.readerclub.card.BaseCardHolder;
import com.taldatec.readerclub.card.model.BookListItem;
import com.taldatec.readerclub.card.model.SectionCard;
import com.taldatec.readerclub.util.UrlRouter;

public class RecommendHolder extends BaseCardHolder {
    private LinearLayout recommendLayout;
    private RelativeLayout itemContainer;
    private LinearLayout titleLayout;
    private TextView dividerLine;
    private ImageView bookCover;
    private TextView titleText;
    private TextView moreText;
    private TextView nameText;
    private TextView authorText;
    private TextView anchorText;
    private TextView describeText;
    private ImageView bookTypeIcon;
    private Activity activity;

    public RecommendHolder(View convertView, int viewType, Context context) {
        super(convertView, viewType);
        // Because of this cast the holder can only be built with an Activity context; any other
        // context throws ClassCastException. The activity later inflates row items and starts
        // routed screens.
        this.activity = (Activity) context;
    }

    public static RecommendHolder create(Context context, ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(
                R.layout.card_recommend_layout, parent, false);
        return new RecommendHolder(view, viewType, context);
    }

    @Override
    public void initViews(View view) {
        recommendLayout = (LinearLayout) view.findViewById(R.id.ll_recommend);
        titleLayout = (LinearLayout) view.findViewById(R.id.ll_title);
        dividerLine = (TextView) view.findViewById(R.id.tv_line);
        bookCover = (ImageView) view.findViewById(R.id.iv_book);
        titleText = (TextView) view.findViewById(R.id.tv_title);
        moreText = (TextView) view.findViewById(R.id.tv_more);
        nameText = (TextView) view.findViewById(R.id.tv_name);
        authorText = (TextView) view.findViewById(R.id.tv_author);
        anchorText = (TextView) view.findViewById(R.id.tv_anchor);
        describeText = (TextView) view.findViewById(R.id.tv_describe);
        itemContainer = (RelativeLayout) view.findViewById(R.id.rl_recommend);
        bookTypeIcon = (ImageView) view.findViewById(R.id.icon_booktype);
    }

    @Override
    public void bindData(Context context, final SectionCard card, int position) {
        if (card != null) {
            // The divider is reset on every bind, and only bindBooks turns it back on, when the
            // row reaches the card's last entry.
            dividerLine.setVisibility(View.GONE);
            if (position == 0) {
                titleLayout.setVisibility(View.VISIBLE);
                recommendLayout.setVisibility(View.VISIBLE);
                titleText.setText(TextHelper.toDisplayText(card.getTitle()));
                moreText.setVisibility(card.isShowMore() ? View.VISIBLE : View.GONE);
                moreText.setText(TextHelper.toDisplayText(card.getMoreText()));
                // The listener captures this bind's card, so a recycled holder routes to the more
                // URL of the card it was last bound to.
                moreText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UrlRouter.startByUrl(activity,card.getMoreUrl());
                    }
                });
                if (card.getData() != null
                        && card.getData().size() > 0) {
                    final BookListItem book = card.getData().get(0);
                    // With an empty image URL no load is requested, and the cover view shows the
                    // default cover.
                    if (!TextUtils.isEmpty(book.getImg())) {
                        ImageLoader.getInstance().displayImage(activity, bookCover, book.getImg(),
                               R.drawable.default_book);
                    } else {
                        // Glide.clear cancels any load still pending from an earlier bind of this
                        // recycled view, so that load cannot later overwrite the default cover.
                        Glide.clear(bookCover);
                        bookCover.setImageResource(R.drawable.default_book);
                    }
                    nameText.setText(TextHelper.toDisplayText(book.getName()));
                    authorText.setText(TextHelper.toDisplayText(book.getAuthor()));
                    if (!TextUtils.isEmpty(book.getAnchor())) {
                        anchorText.setText(TextHelper.toDisplayText(book.getAnchor()));
                        anchorText.setVisibility(View.VISIBLE);
                    } else {
                        anchorText.setVisibility(View.GONE);
                    }
                    // The introduction goes through Html.fromHtml, so markup in it is rendered
                    // rather than shown as text.
                    describeText.setText(Html.fromHtml(TextHelper.toDisplayText(book.getIntroduction())));
                    if (book.isReadBook()) {
                        bookTypeIcon.setVisibility(View.VISIBLE);
                    } else {
                        bookTypeIcon.setVisibility(View.GONE);
                    }
                    recommendLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            UrlRouter.startByUrl(activity,book.getUrl());
                        }
                    });
                    // The featured book takes entry 0, so the row starts at entry 1. For example,
                    // with five entries the row shows entries 1, 2 and 3.
                    bindBooks(card, position+1);
                }
            } else {
                titleLayout.setVisibility(View.GONE);
                recommendLayout.setVisibility(View.GONE);
                // Without the header the row starts at the given position. For example, position 3
                // shows entries 3 to 5 where they exist.
                bindBooks(card, position);
            }
        }
    }

    /**
     * Builds one row of up to three books, from index position up to but not including position +
     * 3, and never past the end of the list. A starting index beyond the list leaves the row
     * empty.
     */
    private void bindBooks(SectionCard card, int position) {
        if (card.getData() != null
                && card.getData().size() > 0) {
            // Removing the old children first keeps repeated binds of a recycled holder from
            // stacking rows.
            itemContainer.removeAllViews();
            for (int i = position; i < card.getData().size() && i < position + 3; i++) {
                // Example: with four entries and the row starting at 1, index 3 is the last entry,
                // so the divider shows. With five entries the row stops at index 3 and the divider
                // stays hidden.
                if(i==card.getData().size()-1){
                    dividerLine.setVisibility(View.VISIBLE);
                }
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                final BookListItem book = card.getData().get(i);
                // The offset within the row picks the slot: the first item goes to the left edge,
                // the second is centred and the third goes to the right edge.
                switch (i - position) {
                    case 0:
                        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                        break;
                    case 1:
                        params.addRule(RelativeLayout.CENTER_IN_PARENT);
                        break;
                    case 2:
                        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                        break;
                }
                // Inflating without a parent drops the layout's own layout_ attributes, which is
                // why explicit params are set before the item is added.
                View item = activity.getLayoutInflater().inflate(
                        R.layout.item_recommend_layout, null);
                RelativeLayout picLayout = (RelativeLayout) item
                        .findViewById(R.id.rl_pic);
                ImageView bookCover = (ImageView) item
                        .findViewById(R.id.iv_book);
                // Each item is freshly inflated, so with an empty URL the cover simply keeps what
                // the item layout defines.
                if (!TextUtils.isEmpty(book.getImg())) {
                    ImageLoader.getInstance().displayImage(activity, bookCover,
                            book.getImg(),R.drawable.default_book);
                }
                TextView nameText = (TextView) item.findViewById(R.id.tv_name);
                nameText.setText(TextHelper.toDisplayText(book.getName()));
                ImageView bookTypeIcon = (ImageView)item.findViewById(R.id.icon_booktype);
                if (book.isReadBook()) {
                    bookTypeIcon.setVisibility(View.VISIBLE);
                } else {
                    bookTypeIcon.setVisibility(View.GONE);
                }
                // Only the cover area is clickable, and each listener captures its own book.
                picLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UrlRouter.startByUrl(activity,book.getUrl());
                    }
                });
                item.setLayoutParams(params);
                itemContainer.addView(item);
            }
        }
    }

    @Override
    public void clear() {

    }
}
