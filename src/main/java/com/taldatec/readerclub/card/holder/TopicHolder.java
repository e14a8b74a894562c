/*
 * Shows a topic card built from the first entry of the card's data: cover image, title,
 * description, author name and avatar, and read count. A tap on the whole row routes to the
 * entry's URL. A card that is null or has no entries leaves the views as they were.
 */
package com.taldatec.readerclub.card.holder;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrovia.commonlib.utils.ImageLoader;
import com.solrovia.commonlib.utils.TextHelper;
import com.taldatec.readerclub.R;
import com.taldatec.readerclub.card.BaseCardHolder;
import com.taldatec.readerclub.card.model.BookListItem;
import com.taldatec.readerclub.card.model.SectionCard;
import com.taldatec.readerclub.util.UrlRouter;

public class TopicHolder extends BaseCardHolder {

    private ImageView coverImage;
    private TextView nameText;
    private TextView describeText;
    private ImageView authorAvatar;
    private TextView authorText;
    private TextView readNumText;
    /**
     * The context kept from construction is used for image loads and routed clicks, not the
     * context passed to bindData.
     */
    private Context context;

    public TopicHolder(View convertView, int viewType, Context context) {
        super(convertView, viewType);
        this.context = context;
    }

    public static TopicHolder create(Context context, ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(
                R.layout.card_topic_layout, parent, false);
        return new TopicHolder(view, viewType, context);
    }

    @Override
    public void initViews(View view) {
        coverImage = (ImageView) view.findViewById(R.id.iv_pic);
        nameText = (TextView) view.findViewById(R.id.tv_name);
        describeText = (TextView) view.findViewById(R.id.tv_describe);
        authorAvatar = (ImageView) view.findViewById(R.id.iv_header);
        authorText = (TextView) view.findViewById(R.id.tv_author);
        readNumText = (TextView) view.findViewById(R.id.tv_read_num);
    }

    @Override
    public void bindData(Context context,SectionCard card, int position) {
        if(card != null && card.getData() != null && card.getData().size() >0){
            final BookListItem item = card.getData().get(0);
            // With an empty URL no load is made, and the cover view is left as it was.
            if(!TextUtils.isEmpty(item.getImg())){
                ImageLoader.getInstance().displayImage(this.context , coverImage,
                        item.getImg(), R.drawable.default_topic);
            }
            // The title is set as returned, without the TextHelper pass that the other texts get.
            nameText.setText(item.getTitle());
            // The introduction goes through Html.fromHtml, so its markup is rendered.
            describeText.setText(Html.fromHtml(TextHelper.toDisplayText(item.getIntroduction())));
            authorText.setText(TextHelper.toDisplayText(item.getAuthor()));
            readNumText.setText(item.getPlayNum());
            if(!TextUtils.isEmpty(item.getAuthorHead())){
                // The avatar load passes the same default_topic drawable as the cover load.
                ImageLoader.getInstance().displayImage(this.context , authorAvatar,
                        item.getAuthorHead(), R.drawable.default_topic);
            }
            // The listener sits on itemView, so a tap anywhere on the card opens the entry
            // captured for this bind.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    UrlRouter.startByUrl(TopicHolder.this.context,item.getUrl());
                }
            });
        }
    }

    @Override
    public void clear() {

    }
}
