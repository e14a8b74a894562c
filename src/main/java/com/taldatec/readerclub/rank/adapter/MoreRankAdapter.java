/*
 * Shows a ranked list of books in a RecyclerView, one item_rank row per BookItem. Callers fill it
 * with setRankList, which replaces the contents, or appendRankList, which adds a page to the end;
 * both ignore null or empty input. Each RankViewHolder fills its row from the item at its adapter
 * position: cover, name, play count, category, author, anchor and HTML intro. The first three
 * positions get a rank icon. Taps on the category or the row open a URL through UrlRouter with the
 * adapter's Context.
 */
package com.taldatec.readerclub.rank.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spanned;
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
import com.taldatec.readerclub.card.model.BookItem;
import com.taldatec.readerclub.util.UrlRouter;

import java.util.ArrayList;
import java.util.List;

public class MoreRankAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * Adapter-owned backing list that getItemCount and bindData read; incoming lists are added
     * into it rather than replacing the reference.
     */
    private List<BookItem> items = new ArrayList<>();

    private String fromPage;

    public MoreRankAdapter(Context context, String fromPage) {
        this.fromPage = fromPage;
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false so RecyclerView attaches the row itself while the parent's layout
        // params still apply.
        return new RankViewHolder(LayoutInflater.from(context).inflate(R.layout.item_rank, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((RankViewHolder) holder).bindData(position);
    }

    public void setRankList(List<BookItem> items) {
        // A null or empty list leaves the current rows in place instead of clearing them.
        if (items != null && items.size() > 0) {
            // The same list object is cleared and refilled, so nothing holding it sees a stale
            // reference.
            this.items.clear();
            notifyDataSetChanged();
            this.items.addAll(items);
            notifyDataSetChanged();
        }
    }

    public void appendRankList(List<BookItem> items) {
        if (items != null && items.size() > 0) {
            // Appended items continue the global positions, so only indexes 0 to 2 of the whole
            // list get rank icons, not the first rows of each page.
            this.items.addAll(items);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    /**
     * Inner class so bindData can read the adapter's items and context directly.
     */
    class RankViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout bookLayout;
        private ImageView bookImage;
        private ImageView rankImage;
        private TextView nameText;
        private TextView hotText;
        private TextView categoryText;
        private TextView authorText;
        private TextView anchorText;
        private TextView describeText;
        private ImageView bookTypeIcon;


        /**
         * Views are looked up once per inflated row and reused on every rebind.
         */
        public RankViewHolder(View itemView) {
            super(itemView);

            bookLayout = (LinearLayout) itemView.findViewById(R.id.ll_book);
            bookImage = (ImageView) itemView.findViewById(R.id.iv_book);
            rankImage = (ImageView) itemView.findViewById(R.id.iv_rank);
            nameText = (TextView) itemView.findViewById(R.id.tv_name);
            hotText = (TextView) itemView.findViewById(R.id.tv_hot);
            categoryText = (TextView) itemView.findViewById(R.id.tv_category);
            authorText = (TextView) itemView.findViewById(R.id.tv_author);
            anchorText = (TextView) itemView.findViewById(R.id.tv_anchor);
            describeText = (TextView) itemView.findViewById(R.id.tv_describe);
            bookTypeIcon = (ImageView) itemView.findViewById(R.id.icon_booktype);
        }

        public void bindData(int position) {
            // The position indexes items directly; a null element skips all binding, leaving
            // whatever a recycled holder last showed.
            final BookItem item = items.get(position);
            if (item != null) {
                ImageLoader.getInstance().displayImage(context, bookImage, item.getImg(), R.drawable.default_book);

                // Visibility is reset before the switch because a recycled holder may carry GONE
                // from a later row; e.g. a holder that bound position 5 and now binds position 1
                // shows the second-place icon again.
                rankImage.setVisibility(View.VISIBLE);
                switch (position) {
                    case 0:
                        rankImage.setImageResource(R.drawable.icon_rank_one);
                        break;
                    case 1:
                        rankImage.setImageResource(R.drawable.icon_rank_two);
                        break;
                    case 2:
                        rankImage.setImageResource(R.drawable.icon_rank_three);
                        break;
                    default:
                        rankImage.setVisibility(View.GONE);
                        break;
                }

                nameText.setText(TextHelper.toDisplayText(item.getName()));

                // Each optional view is set both ways so a recycled row does not keep a previous
                // book's count.
                if (!TextUtils.isEmpty(item.getPlayNum())) {
                    hotText.setVisibility(View.VISIBLE);
                    hotText.setText(item.getPlayNum());
                } else {
                    hotText.setVisibility(View.GONE);
                }

                if (!TextUtils.isEmpty(item.getCategory())) {
                    categoryText.setVisibility(View.VISIBLE);
                    categoryText.setText(item.getCategory());
                    // The listener captures this bind's final item, and each rebind replaces it
                    // with one for the current book.
                    categoryText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!TextUtils.isEmpty(item.getCategoryUrl())) {
                                // The tag is appended with "&", so a URL such as "x?id=3" becomes
                                // "x?id=3&showtag=1"; an empty category URL makes the tap do
                                // nothing.
                                UrlRouter.startByUrl(context, item.getCategoryUrl() + "&showtag=1");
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

                // The intro goes through TextHelper.toDisplayText first and is then parsed as
                // HTML, so markup in it renders as styled text.
                Spanned spanned = Html.fromHtml(TextHelper.toDisplayText(item.getIntro()));
                describeText.setText(spanned);

                if(item.isReadBook()){
                    bookTypeIcon.setVisibility(View.VISIBLE);
                }else{
                    bookTypeIcon.setVisibility(View.GONE);
                }

                // The whole row routes to the book's own URL.
                bookLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UrlRouter.startByUrl(context, item.getUrl());
                    }
                });
            }
        }
    }
}
