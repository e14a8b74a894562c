/*
 * Shows a list backed by `ClockAdapter` in a dialog. It reuses the catalog layout, the half-screen
 * list height and the same window setup as the chapter catalog dialog. Unlike that dialog it has
 * no paging and no requests; the list is whatever the adapter provides. The close button dismisses
 * it, and `refreshAdapter` redraws the rows after the adapter's data changes.
 */
package com.taldatec.readerclub.detail;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrovia.commonlib.utils.DensityUtil;
import com.solrovia.commonlib.widget.CustomLinearLayoutManager;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.taldatec.readerclub.R;

/**
 * 以 ClockAdapter 展示列表的底部对话框.
 */
public class ClockDialog extends Dialog implements View.OnClickListener {
    private XRecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private ClockAdapter adapter;
    private TextView closeView;
    private Activity activity;

    public ClockDialog(Activity context) {
        super(context, R.style.cataLogDialog);
        this.activity = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_look_catalog);
        setupWindow();
        setCanceledOnTouchOutside(true);
        initRecyclerView();
        bindListeners();
    }

    private void initRecyclerView() {
        recyclerView = (XRecyclerView) findViewById(R.id.recycler_view);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) recyclerView.getLayoutParams();
        params.height = DensityUtil.getScreenHeight(activity) / 2;
        recyclerView.setLayoutParams(params);
        // The adapter gets only the activity, so the rows shown come from the adapter itself.
        adapter = new ClockAdapter(activity);
        layoutManager = new CustomLinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        closeView = (TextView) findViewById(R.id.tv_close);
        // Both pull-down and load-more are turned off because this list is never paged.
        recyclerView.setPullRefreshEnabled(false);
        recyclerView.setLoadingMoreEnabled(false);
    }

    private void bindListeners() {
        closeView.setOnClickListener(this);
    }

    /**
     * Full width, content-wrapped height, y offset set to the screen height, and the shared dialog
     * animations.
     */
    private void setupWindow() {
        DisplayMetrics d = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay()
                .getMetrics(d); // 获取屏幕尺寸
        int screenHeight = d.heightPixels; // 屏幕高度（像素）
        Window window = getWindow();
        window.setWindowAnimations(R.style.cataLogDialogAnimation);  //添加动画
        WindowManager.LayoutParams lp = window.getAttributes(); //获取对话框当前的参数值
        lp.x = 0; //新位置X坐标
        lp.y = screenHeight; //新位置Y坐标
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT; //宽度
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT; //高度
        this.onWindowAttributesChanged(lp);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_close:
                dismiss();
                break;
        }
    }

    /**
     * Does nothing before `onCreate` has created the adapter; after that it redraws every row.
     */
    public void refreshAdapter() {
        if (adapter!=null){
            adapter.notifyDataSetChanged();
        }
    }
}
