package com.solrovia.commonlib.utils.flipperview;

import android.support.v4.view.ViewPager;

/**
 * A page indicator bound to a ViewPager. It takes the pager's page-change listener slot and
 * forwards the events to the listener set on it.
 */
public interface IPageIndicator extends ViewPager.OnPageChangeListener {

    void setViewPager(ViewPager view);

    void setViewPager(ViewPager view, int initialPosition);

    void setCurrentItem(int item);

    void notifyDataSetChanged();

    void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);
}
