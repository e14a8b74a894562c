/*
 * Binds the single book row of the associative suggestion list. It fills the cover, name, intro,
 * author and anchor text from a BookItem, and it sends taps on the row and on its button to the
 * book's URL. The constructor looks up the child views once. AssociativeWordsAdapter then calls
 * bind for the row, passing the lookup text so that the matching part of the name is highlighted.
 * A book for which isReadBook holds shows the type icon and the read label and hides the anchor
 * line; any other book hides the icon and shows the listen label.
 */
package com.taldatec.readerclub.search;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrovia.commonlib.utils.DeviceUtils;
import com.solrovia.commonlib.utils.ImageLoader;
import com.solrovia.commonlib.utils.TextHelper;
import com.taldatec.readerclub.R;
import com.taldatec.readerclub.card.model.BookItem;
import com.taldatec.readerclub.util.UrlRouter;

public class AssociativeWordFirst extends RecyclerView.ViewHolder {

    private View rootView;

    private ImageView bookImage;
    private TextView nameText;
    private TextView tingButton;
    private TextView describeText;
    private TextView authorText;
    private TextView playCountText;
    private ImageView bookTypeIcon;

    private Context context;

    public AssociativeWordFirst(View rootView) {
        super(rootView);
        this.rootView = rootView;
        context = rootView.getContext();
        bookImage = (ImageView) rootView.findViewById(R.id.iv_book);
        nameText = (TextView) rootView.findViewById(R.id.tv_name);
        tingButton = (TextView) rootView.findViewById(R.id.search_item_ting);
        describeText = (TextView) rootView.findViewById(R.id.tv_describe);
        authorText = (TextView) rootView.findViewById(R.id.tv_collection);
        playCountText = (TextView) rootView.findViewById(R.id.tv_play_count);
        bookTypeIcon = (ImageView) rootView.findViewById(R.id.icon_booktype);
    }

    /**
     * A null book leaves the row as it was. The keyword is used only to highlight the name.
     */
    public void bind(final BookItem book ,String keyword) {
        if (book != null) {
            if (book.isReadBook()) {
                bookTypeIcon.setVisibility(View.VISIBLE);
            } else {
                bookTypeIcon.setVisibility(View.GONE);
            }

            nameText.setText(DeviceUtils.highlightKeyword(TextHelper.toDisplayText(book.getName()), keyword, R.color.search_associative_color));
            // The intro goes through Html.fromHtml, so markup in it is rendered rather than shown
            // as tags.
            describeText.setText(Html.fromHtml(TextHelper.toDisplayText(book.getIntro())));
            authorText.setText(TextHelper.toDisplayText(book.getAuthor()));
            playCountText.setText(TextHelper.toDisplayText(book.getAnchor()));
            // An empty image URL starts no load.
            if (!TextUtils.isEmpty(book.getImg())) {
                ImageLoader.getInstance().displayImage(context, bookImage, book.getImg(), R.drawable.default_book);
            }

            // The row and the button open the same URL through UrlRouter. Both listeners capture
            // this book, so each bind replaces the listeners left from the holder's earlier use.
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UrlRouter.startByUrl(context, book.getUrl());
                }
            });

            // Both branches set the label and the anchor visibility, so a rebound row takes the
            // state of its new book.
            if (book.isReadBook()) {
                tingButton.setText(context.getResources().getString(R.string.bookstore_read));
                playCountText.setVisibility(View.GONE);
            } else {
                playCountText.setVisibility(View.VISIBLE);
                tingButton.setText(context.getResources().getString(R.string.search_btn_ting));
            }

            tingButton.setOnClickListener(new View.OnClickListener() {
                              @Override
                              public void onClick(View v) {
                                   UrlRouter.startByUrl(context, book.getUrl());
                              }
                          }
            );

        }
    }

}
