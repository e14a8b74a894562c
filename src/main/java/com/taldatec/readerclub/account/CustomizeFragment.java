/*
 * Onboarding panel where the user picks boy or girl and then presses start. At setup the whole
 * view is hidden if a saved preference shows the choice was already made. Tapping a gender runs
 * selectSex, which swaps icons, text states and visibility, animates the chosen image toward 120dp
 * and the other toward 62dp, and records the pick in selectedSex. Start has an effect only after a
 * pick and with a listener set: it stores the choice, turns the preference off so the panel stays
 * hidden later, and notifies the host, which onAttach requires to implement CustomizeListener.
 */
package com.taldatec.readerclub.account;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrovia.commonlib.base.BaseFragment;
import com.solrovia.commonlib.utils.DensityUtil;
import com.solrovia.commonlib.utils.PrefsUtils;
import com.taldatec.readerclub.R;

public class CustomizeFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Set from the host in onAttach; submitSelection does nothing while it is null.
     */
    private CustomizeListener listener;
    /**
     * Captured in initView and later used for preferences and string lookups.
     */
    private Context context;
    private ImageView boyImage;
    private TextView boyText;
    private ImageView girlImage;
    private TextView girlText;
    private LinearLayout startLayout;
    private LinearLayout boyLayout;
    private LinearLayout girlLayout;

    /**
     * -1 means nothing picked yet; otherwise 1 for boy or 2 for girl, as selectSex records it.
     */
    private int selectedSex = -1;

    @Override
    public void initView(View view) {
        context = this.getContext();
        boyImage = (ImageView) view.findViewById(R.id.img_boy);
        boyText = (TextView) view.findViewById(R.id.tv_boy);
        girlImage = (ImageView) view.findViewById(R.id.img_girl);
        girlText = (TextView) view.findViewById(R.id.tv_girl);
        startLayout = (LinearLayout) view.findViewById(R.id.ll_start);
        boyLayout = (LinearLayout) view.findViewById(R.id.ll_boy);
        girlLayout = (LinearLayout) view.findViewById(R.id.ll_girl);
        // A missing preference counts as true, so the panel shows on first run; once a choice is
        // submitted the preference is stored as false and the view is GONE.
        view.setVisibility(PrefsUtils.getBoolean(context, "IS_SHOW_CUSTOMIZE_VIEW", true) ? View.VISIBLE : View.GONE);
        // Runs after every lookup above, because bindClicks dereferences the three layouts.
        bindClicks();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.customize_fragment_main_layout;
    }

    private void bindClicks() {
        startLayout.setOnClickListener(this);
        boyLayout.setOnClickListener(this);
        girlLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Boy maps to 1 and girl to 2; these are the values later saved under CUSTOMIZE_SEX_INFO.
        switch (v.getId()) {
            case R.id.ll_boy:
                selectSex(1);
                break;
            case R.id.ll_girl:
                selectSex(2);
                break;
            case R.id.ll_start:
                submitSelection();
                break;
            default:
                break;
        }
    }

    public void setListener(CustomizeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host without the interface fails at attach time, instead of the start button silently
        // doing nothing.
        if (!(context instanceof CustomizeListener)) {
            throw new RuntimeException(context.toString() + " must implement CustomizeListener");
        }
        setListener((CustomizeListener) context);
    }

    /**
     * 保存性别选择并通知监听者
     */
    private void submitSelection() {
        // Pressing start before any gender is picked is ignored, since selectedSex is still -1.
        if (listener != null && selectedSex != -1) {
            // Writing false hides the panel the next time initView runs; the chosen gender is
            // saved beside it.
            PrefsUtils.putBoolean(context, "IS_SHOW_CUSTOMIZE_VIEW", false);
            PrefsUtils.putInt(context, "CUSTOMIZE_SEX_INFO", selectedSex);
            listener.onCustomizeFinished();
        }
    }


    /**
     * 根据性别改变view
     */
    private void selectSex(int sex) {
        //设置开始按钮背景并设为选中
        startLayout.setBackgroundResource(R.drawable.selector_customize_btn);
        // The start button is restyled and marked selected on every tap, including a repeat,
        // because this runs before the duplicate check below.
        startLayout.setSelected(true);

        switch (sex) {
            case 1://选中男
                // A repeat tap on the gender already chosen returns early, so the animation and
                // resources are not applied again and selectedSex stays as it is.
                if (selectedSex != sex) {
                    //缩放
                    animateImages(boyImage, DensityUtil.dip2px(120), girlImage, DensityUtil.dip2px(62));
                    //改变图片显示
                    boyImage.setImageResource(R.drawable.customize_boy_selected_icon);
                    girlImage.setImageResource(R.drawable.customize_girl_not_selected_icon);
                    //字体颜色改变
                    boyText.setSelected(true);
                    girlText.setSelected(false);
                    //男性别显示
                    boyText.setVisibility(View.VISIBLE);
                    // The label joins two string resources: the prefix first, then the gender
                    // word.
                    boyText.setText(context.getResources().getString(R.string.customize_i_am) + context.getResources().getString(R.string.customize_boy));
                    //女性别隐藏
                    girlText.setVisibility(View.INVISIBLE);
                } else {
                    return;
                }
                break;
            case 2://选中女
                if (selectedSex != sex) {
                    //缩放
                    animateImages(boyImage, DensityUtil.dip2px(62), girlImage, DensityUtil.dip2px(120));
                    //改变图片显示
                    girlImage.setImageResource(R.drawable.customize_girl_selected_icon);
                    boyImage.setImageResource(R.drawable.customize_boy_not_selected_icon);
                    //字体颜色改变
                    boyText.setSelected(false);
                    girlText.setSelected(true);
                    //男性别隐藏
                    boyText.setVisibility(View.INVISIBLE);
                    girlText.setVisibility(View.VISIBLE);
                    girlText.setText(context.getResources().getString(R.string.customize_i_am) + context.getResources().getString(R.string.customize_girl));

                } else {
                    return;
                }
                break;
            default:
                // Any other value skips the view changes but is still stored below; onClick only
                // ever passes 1 or 2.
                break;
        }

        // Reached only when the choice changed, so selectedSex matches whichever image is
        // currently enlarged.
        selectedSex = sex;
    }

    private void animateImages(final ImageView boy, final int boyW, final ImageView girl, final int girlW) {
        // If either view is null the resize is skipped; the image and text changes in selectSex
        // still happen.
        if (boy == null || girl == null) return;
        // Starts from the current on-screen width, so a tap during a running animation continues
        // from wherever the image is now.
        ValueAnimator bw = ValueAnimator.ofInt(boy.getWidth(), boyW);
        bw.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int value = (Integer) valueAnimator.getAnimatedValue();
                ViewGroup.LayoutParams params = boy.getLayoutParams();
                params.width = value;
                // Height follows width in a 105:90 ratio with integer division; for example 120
                // gives 140 and 62 gives 72.
                params.height = 105 * value / 90;
                boy.setLayoutParams(params);
            }
        });

        ValueAnimator gw = ValueAnimator.ofInt(girl.getWidth(), girlW);
        gw.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int value = (Integer) valueAnimator.getAnimatedValue();
                ViewGroup.LayoutParams params = girl.getLayoutParams();
                params.width = value;
                params.height = 105 * value / 90;
                girl.setLayoutParams(params);
            }
        });

        AnimatorSet set = new AnimatorSet();
        set.setDuration(300);
        // Both animators run together over the 300 ms set on the AnimatorSet.
        set.play(bw).with(gw);
        set.start();
    }

    /**
     * Implemented by the host Activity and called after the choice has been saved to preferences.
     */
    public interface CustomizeListener {
        public void onCustomizeFinished();
    }
}
