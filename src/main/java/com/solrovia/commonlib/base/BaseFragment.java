package com.solrovia.commonlib.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Base of the app's fragments. The view comes from getLayoutId and is kept in rootView.
 */
public abstract class BaseFragment extends Fragment {

    /**
     * The inflated layout. Its layout params come from the container, so a fragment shown in a
     * FrameLayout gets FrameLayout.LayoutParams.
     */
    protected View rootView;

    protected abstract int getLayoutId();

    /**
     * Runs once the view exists and sits in its container, after onViewCreated, so views of the
     * host activity can be looked up here too.
     */
    public abstract void initView(View root);

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(getLayoutId(), container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView(rootView);
    }
}
