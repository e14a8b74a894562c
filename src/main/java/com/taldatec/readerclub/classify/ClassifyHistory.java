/*
 * Keeps a most-recent-first list of up to three opened categories in UserDbManager under one key.
 * It opens a category's URL through UrlRouter and records the category only when an Intent could
 * be resolved.
 */
package com.taldatec.readerclub.classify;

import android.content.Context;
import android.content.Intent;

import com.taldatec.readerclub.classify.model.CategoryItem;
import com.taldatec.readerclub.db.UserDbManager;
import com.taldatec.readerclub.util.UrlRouter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * @info: 历史记录
 */

public class ClassifyHistory {

    //维护历史记录
    public static void saveHistory(CategoryItem newItem) {
        if (null != newItem) {
            List<CategoryItem> itemList = loadHistory();
            if (null == itemList) {
                itemList = new ArrayList<>();
            }
            // contains and remove use CategoryItem.equals. An equal entry is moved to the front
            // instead of being added twice.
            if (itemList.contains(newItem)) {
                itemList.remove(newItem);
            }
            itemList.add(0, newItem);
            //仅仅保留3条数据
            if (itemList.size() > 3) {
                // A copy of the first three is stored; adding D to [A, B, C] gives [D, A, B].
                itemList = new ArrayList<>(itemList.subList(0, 3));
            }
            UserDbManager.getInstance().putObject("CLASSIFY_PREVIEW_HISTORY", (Serializable) itemList);
        }
    }

    //加载历史纪录
    public static List<CategoryItem> loadHistory() {
        return UserDbManager.getInstance().loadCacheList("CLASSIFY_PREVIEW_HISTORY", CategoryItem.class);
    }

    //跳转到目标并且记录历史
    public static void openCategory(Context context, CategoryItem item) {
        if (item != null && context != null) {
            Intent intent = UrlRouter.resolveIntent(context, item.getUrl());
            // If no Intent resolves, nothing starts and the history is left unchanged.
            if (intent != null) {
                context.startActivity(intent);
                ClassifyHistory.saveHistory(item);
            }
        }
    }
}
