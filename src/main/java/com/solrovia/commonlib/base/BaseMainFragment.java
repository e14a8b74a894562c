package com.solrovia.commonlib.base;

/**
 * Base of the main tabs. The host shows and hides the tabs rather than replacing them, and each
 * change is passed on to onShowChanged.
 */
public abstract class BaseMainFragment extends BaseFragment {

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        onShowChanged(!hidden);
    }

    /**
     * Called with true when the tab is shown again and false when it is hidden.
     */
    public void onShowChanged(boolean isShow) {

    }
}
