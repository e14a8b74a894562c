/*
 * Lays a list of section cards out as one flat RecyclerView sequence in which each card takes
 * getSize() consecutive positions. A position is mapped back by walking the cards and summing
 * their sizes: getItemViewType yields the card's style, getCardAt the card, and getLineIndex the
 * row within it. These results feed CardHolderFactory when holders are created and bound. The
 * cached itemCount must be recomputed whenever the list changes, which setCards and appendCards
 * both do before notifying.
 */
package com.taldatec.readerclub.card;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.taldatec.readerclub.card.model.SectionCard;

import java.util.ArrayList;
import java.util.List;

public class CardsAdapter extends RecyclerView.Adapter{

    private Context context;

    protected List<SectionCard> cards;

    /**
     * Sum of getSize() over all cards; getItemCount reports it and getLineIndex uses it as its
     * upper bound.
     */
    protected int itemCount;

    public CardsAdapter(Context context) {
        this.context = context;
        cards = new ArrayList<>();
    }

    /**
     * The given list is kept as is, not copied, so later appendCards calls add into the caller's
     * list.
     */
    public void setCards(List<SectionCard> cards) {
        this.cards = cards;
        itemCount =  0;
        for (int i = 0; i < this.cards.size(); i ++){
            SectionCard sectionCard = this.cards.get(i);
            itemCount += sectionCard.getSize();
        }
        notifyDataSetChanged();
    }

    public void appendCards(ArrayList<SectionCard> cards){
        for (int i=0; i < cards.size(); i++){
            SectionCard sectionCard = cards.get(i);
            this.cards.add(sectionCard);
        }

        itemCount = 0;
        for (int i = 0; i < this.cards.size(); i ++){
            SectionCard card = this.cards.get(i);
            itemCount += card.getSize();
        }
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createCardHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindCardHolder((BaseCardHolder) holder, position);
    }

    public BaseCardHolder createCardHolder(ViewGroup parent, int viewType) {
        return CardHolderFactory.getInstance().createHolder(context, this, parent, viewType);
    }

    public void bindCardHolder(BaseCardHolder holder, int position) {
        CardHolderFactory.getInstance().bindHolder(context, holder, getCardAt(position),
                getLineIndex(position));
    }

    @Override
    public int getItemViewType(int position) {

        int offset = 0;
        SectionCard card = null;

        for (int i = 0; i < cards.size(); i++) {
            card = cards.get(i);
            // For example, with card sizes [2, 3] and position 3, the walk skips the first card
            // (offset 2), then the inner loop counts offset up to 3 and returns the second card's
            // style.
            if (position < card.getSize() + offset) {
                for (int t = 0; t < card.getSize(); t++) {
                    if (position == offset) {
                        return card.style;
                    }
                    offset++;
                }
            } else {
                offset += card.getSize();
            }
        }
        // Returned when the position falls beyond every card; the factory maps it to an empty
        // holder.
        return -99;
    }


    @Override
    public int getItemCount() {
        return itemCount;
    }

    public SectionCard getCardAt(int position) {
        int offset = 0;
        SectionCard card = null;

        for (int i = 0; i < cards.size(); i++) {
            card = cards.get(i);
            if (position < card.getSize() + offset) {
                for (int t = 0; t < card.getSize(); t++) {
                    if (position == offset) {
                        return card;
                    }
                    offset++;
                }
            } else {
                offset += card.getSize();
            }
        }
        return null;
    }

    /***根据位置返回该卡片中第几行
     */
    public int getLineIndex(int position) {
        // Positions at or past itemCount return -1 without scanning.
        if (position >= itemCount) {
            return -1;
        }
        int offset = 0;
        SectionCard card = null;

        for (int i = 0; i < cards.size(); i++) {
            card = cards.get(i);
            if (card == null) {
                continue;
            }

            if (position <= card.getSize() + offset) {
                for (int t = 0; t < card.getSize(); t++) {
                    if (position == offset) {
                        // 推荐卡片
                        if (card.style == 6) {
                            return t == 0 ? card.getLineNum() * t : card.getLineNum()
                                    * t + 1;
                        } else {
                            return card.getLineNum() * t;
                        }
                    }
                    offset++;
                }
            } else {
                offset += card.getSize();
            }

        }
        return -1;

    }


}
