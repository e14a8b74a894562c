/*
 * Fills in an Activity's shared title bar by looking up views with the ids common_title,
 * common_back, common_search and ll_search in the current layout. The public entry points return
 * quietly on a null activity and swallow any exception, so a layout without these views just stays
 * unchanged. setBackButton and setSearchButton have neither guard when called directly, and the
 * other entry points reuse them for the back and search buttons. Both search entry points open
 * SearchActivity.
 */
package com.taldatec.readerclub.ui;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrovia.commonlib.utils.TextHelper;
import com.taldatec.readerclub.R;
import com.taldatec.readerclub.search.SearchActivity;

/**
 * 抽取Activity标题栏相关的逻辑
 */
public class TitleBarHelper {


    /**
     * 添加搜索入口
     */
    public static void showSearchEntry(final Activity activity){
        // bindSearchBox shows the ll_search box, not the common_search button that setSearchButton
        // uses.
        if (activity != null){
            try {
                bindSearchBox(activity);
            }catch (Exception e){

            }
        }
    }

    /**
     * 仅标题、返回和搜索
     */
    public static void setTitleRes(Activity activity, int strId, boolean hasBack, boolean hasSearch){
        if (activity != null){
            try {
                TextView titleView = (TextView) activity.findViewById(R.id.common_title);
                if (titleView != null){
                    titleView.setText(strId);
                }
                if (hasBack){
                    setBackButton(activity);
                }
                if (hasSearch){
                    setSearchButton(activity);
                }
            }catch (Exception e){

            }
        }
    }


    /**
     * 设置TitleBar的标题、返回按钮和搜索按钮，按钮图片可能不同
     */
    public static void setTitleResWithSearch(Activity activity, int strId, boolean hasBack, int searchImgId, View.OnClickListener onClickListener){
        if (activity != null){
            try {
                TextView titleView = (TextView) activity.findViewById(R.id.common_title);
                if (titleView != null){
                    titleView.setText(strId);
                }
                if (hasBack){
                    setBackButton(activity);
                }
                // Here the search view gets the caller's image and click listener in place of the
                // SearchActivity launcher that setSearchButton installs.
                ImageView searchImg = (ImageView) activity.findViewById(R.id.common_search);
                if (searchImg != null){
                    searchImg.setVisibility(View.VISIBLE);
                    searchImg.setImageResource(searchImgId);
                    searchImg.setOnClickListener(onClickListener);
                }
            }catch (Exception e){

            }
        }
    }


    /**
     * 直接设置TitleBar标题、safe
     */
    public static void setTitleText(Activity activity, String title){
        if (activity != null){
            try {
                TextView titleView = (TextView) activity.findViewById(R.id.common_title);
                // A null or empty title leaves the current text unchanged; other titles pass
                // through TextHelper.toDisplayText first.
                if (titleView != null && !TextUtils.isEmpty(title)){
                    titleView.setText(TextHelper.toDisplayText(title));
                }
            }catch (Exception e){

            }
        }
    }


    /**
     * 设置返回按钮
     */
    public static void setBackButton(final Activity activity) {
        // Does nothing if the layout has no common_back view; a null activity throws, since only
        // the public wrappers check for it.
        ImageView titleBack = (ImageView) activity.findViewById(R.id.common_back);
        if (titleBack != null) {
            titleBack.setVisibility(View.VISIBLE);
            // Tapping back just finishes the activity, returning to whatever lies below it on the
            // task stack.
            titleBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.finish();
                }
            });
        }
    }

    /**
     * 设置搜索按钮
     */
    public static void setSearchButton(final Activity activity){
        View searchBox = activity.findViewById(R.id.common_search);
        if (searchBox != null){
            searchBox.setVisibility(View.VISIBLE);
            searchBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each tap starts a new SearchActivity with no extras.
                    Intent intent = new Intent(activity, SearchActivity.class);
                    activity.startActivity(intent);
                }
            });
        }
    }

    /**
     * 仅设置标题
     * @param strId 标题资源ID
     */
    public static void setTitleOnly(Activity activity, int strId){
        if (activity != null){
            try {
                TextView titleView = (TextView) activity.findViewById(R.id.common_title);
                // There is no null check here: a missing title view throws inside the try and is
                // swallowed, so the call simply does nothing.
                titleView.setText(strId);
            }catch (Exception e){

            }
        }
    }


    /**
     * 标题+可选返回+可选搜索
     */
    public static void setTitleTextWithOptions(final Activity activity, String title, boolean hasBack, boolean hasSearch){
        if (activity != null){
            try {
                TextView titleView = (TextView) activity.findViewById(R.id.common_title);
                if (titleView != null){
                    // Unlike setTitleText, the title is set as given, without
                    // TextHelper.toDisplayText, and a null or empty title replaces the current
                    // text.
                    titleView.setText(title);
                }
                if (hasBack){
                    setBackButton(activity);
                }
                if (hasSearch){
                    setSearchButton(activity);
                }
            }catch (Exception e){

            }
        }
    }

    /**
     * 绑定搜索框
     */
    private static void bindSearchBox(final Activity activity){
        // Looks up ll_search rather than common_search, so it targets a different search view from
        // setSearchButton; nothing happens if the layout lacks it.
        View searchBox = activity.findViewById(R.id.ll_search);
        if (searchBox != null){
            searchBox.setVisibility(View.VISIBLE);
            searchBox.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, SearchActivity.class);
                    activity.startActivity(intent);
                }
            });
        }
    }
}
