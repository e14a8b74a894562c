/*
 * Turns a card view type into the matching holder and passes binding on to the holder itself.
 * CardsAdapter calls createHolder with the style number it reports from getItemViewType, then
 * calls bindHolder with the section card and the row's line index.
 */
package com.taldatec.readerclub.card;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.taldatec.readerclub.R;
import com.taldatec.readerclub.card.holder.BannerHolder;
import com.taldatec.readerclub.card.holder.BookListHolder;
import com.taldatec.readerclub.card.holder.CategoriesHolder;
import com.taldatec.readerclub.card.holder.EmptyHolder;
import com.taldatec.readerclub.card.holder.RecommendHolder;
import com.taldatec.readerclub.card.holder.TimeFreeHolder;
import com.taldatec.readerclub.card.holder.TopicHolder;
import com.taldatec.readerclub.card.holder.TwoPicHolder;
import com.taldatec.readerclub.card.model.SectionCard;

public class CardHolderFactory {
    /**
     * Created lazily once; volatile together with the second null check inside the lock keeps two
     * threads from each building an instance.
     */
    private static volatile CardHolderFactory instance = null;

    public static CardHolderFactory getInstance() {
        if (instance == null) {
            synchronized (CardHolderFactory.class) {
                if (instance == null) {
                    instance = new CardHolderFactory();
                }
            }
        }
        return instance;
    }

    /**
     * 生成卡片
     */
    public BaseCardHolder createHolder(Context context, CardsAdapter adapter, ViewGroup parent, int vt) {
        BaseCardHolder holder = null;
        // Each known style delegates to that holder's static create. Any other value, including
        // the -99 that CardsAdapter returns for an out-of-range position, gets an EmptyHolder
        // inflated from card_empty, so this never returns null.
        switch (vt) {
            case 5://限时免费
                holder = TimeFreeHolder.create(context, parent, vt);
                break;
            case 1://Banner
                holder = BannerHolder.create(context, parent, vt);
                break;
            case 2://分类
                holder = CategoriesHolder.create(context, parent, vt);
                break;
            case 3://双图卡片
                holder = TwoPicHolder.create(context, parent, vt);
                break;
            case 6://推荐
                holder = RecommendHolder.create(context, parent, vt);
                break;
            case 4://书单
                holder = BookListHolder.create(context, parent, vt);
                break;
            case 8://话题
                holder = TopicHolder.create(context, parent, vt);
                break;
            default:
                View itemView = LayoutInflater.from(context).inflate(R.layout.card_empty, parent, false);
                holder = new EmptyHolder(itemView, vt);
                break;
        }
        return holder;
    }
    /**
     * The cast assumes the holder came from createHolder; any other ViewHolder type throws
     * ClassCastException.
     */
    public void bindHolder(Context context, RecyclerView.ViewHolder holder, SectionCard sectionCard, int lineIndex) {
        ((BaseCardHolder) holder).bindData(context, sectionCard, lineIndex);
    }

}
