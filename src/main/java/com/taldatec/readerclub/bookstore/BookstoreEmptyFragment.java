/*
 * Page shown when the book list is empty; its add button posts SwitchTabEvent(1), the same event
 * as the grid's add cell.
 */
package com.taldatec.readerclub.bookstore;

import android.view.View;
import android.widget.TextView;

import com.solrovia.commonlib.base.BaseFragment;
import com.solrovia.commonlib.event.SwitchTabEvent;
import com.taldatec.readerclub.R;

import org.greenrobot.eventbus.EventBus;

/**
 * 书单为空页面
 */
public class BookstoreEmptyFragment extends BaseFragment {

    @Override
    public void initView(View root) {
        initViews();
        setupAddButton();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.bookstore_empty_fragment;
    }

    private void initViews() {

    }

    private void setupAddButton() {
        // Looked up in the activity's view tree, not in root, so the button must already be
        // reachable from the activity when initView runs.
        TextView addButton = (TextView) getActivity().findViewById(R.id.bookstore_add);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new SwitchTabEvent(1));
            }
        });
    }

}
