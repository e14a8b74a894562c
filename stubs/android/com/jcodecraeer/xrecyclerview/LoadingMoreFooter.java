// Stand-in for the unserved XRecyclerView library (com.jcodecraeer.xrecyclerview): the load-more
// footer.
package com.jcodecraeer.xrecyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrovia.commonlib.R;

/**
 * The last row of an XRecyclerView while load-more is on: progress while loading, a "no more"
 * line at the end of the data, 0 high otherwise.
 */
class LoadingMoreFooter extends LinearLayout {

    static final int STATE_LOADING = 0;
    static final int STATE_COMPLETE = 1;
    static final int STATE_NOMORE = 2;

    private final View progressBar;
    private final TextView text;

    LoadingMoreFooter(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        LayoutInflater.from(context).inflate(R.layout.xrecyclerview_footer, this, true);
        setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        progressBar = findViewById(R.id.xrv_footer_progress);
        text = (TextView) findViewById(R.id.xrv_footer_text);
    }

    /**
     * Hidden means both children are gone, so the row measures 0 high (a RecyclerView still
     * lays out a row that is itself GONE).
     */
    void setState(int state) {
        progressBar.setVisibility(state == STATE_LOADING ? VISIBLE : GONE);
        text.setVisibility(state == STATE_COMPLETE ? GONE : VISIBLE);
        text.setText(state == STATE_LOADING ? R.string.xrv_loading : R.string.pull_to_load_more_end);
    }
}
