/*
 * Shows two side-by-side images taken from the first two entries of a card; tapping an image opens
 * its entry's URL. initViews sizes both images once from the screen width, and bindData only loads
 * images and sets click targets. A card that is null or has no entries leaves the views untouched.
 */
package com.taldatec.readerclub.card.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.solrovia.commonlib.CommonLib;
import com.solrovia.commonlib.utils.DensityUtil;
import com.solrovia.commonlib.utils.ImageLoader;
import com.taldatec.readerclub.R;
import com.taldatec.readerclub.card.BaseCardHolder;
import com.taldatec.readerclub.card.model.BookListItem;
import com.taldatec.readerclub.card.model.SectionCard;
import com.taldatec.readerclub.util.UrlRouter;

public class TwoPicHolder extends BaseCardHolder {
    private ImageView hitImage;
    private ImageView originalImage;
    /**
     * Space for both images together, in pixels: the screen width minus the result of dip2px(26).
     * It is computed once in initViews.
     */
    private int imageWidth;
    private Context context;

    public TwoPicHolder(View convertView, int viewType, Context context) {
        super(convertView, viewType);
        this.context =context;
    }

    public static TwoPicHolder create(Context context, ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(
                R.layout.item_two_pic_layout, parent, false);
        return new TwoPicHolder(view, viewType,context);
    }

    @Override
    public void initViews(View view) {
        imageWidth = DensityUtil.getScreenWidth(CommonLib.appContext) - DensityUtil.dip2px(26.0F);
        hitImage = (ImageView) view.findViewById(R.id.iv_hit_boutique);
        // Sizing happens once per holder, so rebinding never changes the image size.
        resizeImage(hitImage, imageWidth);
        originalImage = (ImageView) view.findViewById(R.id.iv_original_boutique);
        resizeImage(originalImage, imageWidth);
    }

    @Override
    public void bindData(Context context, SectionCard card, int position) {
        if(card != null && card.getData() != null && card.getData().size()>0){
            final BookListItem item = card.getData().get(0);
            if(!TextUtils.isEmpty(item.getImg())){
                ImageLoader.getInstance().displayImage(this.context, hitImage,
                        item.getImg(), R.drawable.default_categories);
            } else {
                // Glide.clear cancels a load left over from an earlier bind of this recycled view,
                // so that load cannot replace the placeholder later.
                Glide.clear(hitImage);
                hitImage.setImageResource(R.drawable.default_categories);
            }
            hitImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    UrlRouter.startByUrl(TwoPicHolder.this.context,item.getUrl());
                }
            });
            // The second image is bound only when a second entry exists; otherwise it keeps its
            // size and shows the placeholder, with no link.
            if(card.getData().size()>1){
                final BookListItem subitem = card.getData().get(1);
                if(!TextUtils.isEmpty(subitem.getImg())){
                    ImageLoader.getInstance().displayImage(this.context, originalImage,
                            subitem.getImg(), R.drawable.default_categories);
                } else {
                    Glide.clear(originalImage);
                    originalImage.setImageResource(R.drawable.default_categories);
                }
                originalImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        UrlRouter.startByUrl(TwoPicHolder.this.context, subitem.getUrl());
                    }
                });
            } else {
                // Clearing the image and removing the listener stop a recycled view from showing
                // or opening the second entry of a card it was bound to before.
                Glide.clear(originalImage);
                originalImage.setImageResource(R.drawable.default_categories);
                originalImage.setOnClickListener(null);
            }
        }
    }

    @Override
    public void clear() {

    }
    /**
     * Gives the image half the available width and a height of 11/19 of that, dividing by 19 first
     * in integer arithmetic. Example: a width of 1002 gives 501, then 501 / 19 = 26 and 26 * 11 =
     * 286.
     */
    private void resizeImage(ImageView imageView, int width) {
        // A missing view is skipped. Any view that is found must already have layout params, since
        // they are changed in place.
        if (imageView != null) {
            int itemWidth = width / 2;
            int itemHeight = itemWidth / 19 * 11;
            ViewGroup.LayoutParams params = imageView.getLayoutParams();
            params.width = itemWidth;
            params.height = itemHeight;
            imageView.setLayoutParams(params);
        }
    }

}
