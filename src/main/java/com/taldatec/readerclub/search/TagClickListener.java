/*
 * Implements all three tag callbacks as no-ops, so a subclass overrides only what it needs, as
 * SearchActivity does with onTagClick.
 */
package com.taldatec.readerclub.search;

import co.lujun.androidtagview.TagView;

public class TagClickListener implements TagView.OnTagClickListener {
    @Override
    public void onTagClick(int position, String text) {

    }

    @Override
    public void onTagLongClick(int position, String text) {

    }

    @Override
    public void onTagCrossClick(int position) {

    }
}
