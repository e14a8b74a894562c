package com.taldatec.readerclub.discovery;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.taldatec.readerclub.R;
import com.taldatec.readerclub.categories.MoreActivity;
import com.taldatec.readerclub.categories.ReaderCategoriesActivity;
import com.taldatec.readerclub.classify.twoclassify.TwoClassifyActivity;

import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CategoriesTest extends DiscoveryTestBase {

    /**
     * The more list from the home card's "更多": its title, then the hot books by play count
     * in pages of 5 (a page the server refused comes on the next scroll), until the last page says
     * there is no more.
     */
    @Test
    public void moreListFromHomeCardPages() {
        Activity main = startHome();
        tap(main.getWindow().getDecorView(), "更多");
        MoreActivity more = next(main);
        XRecyclerView list = more.findViewById(R.id.recycler_view);
        waitForRows(list, 5 + 1);
        assertTrue(visibleTexts(more.findViewById(R.id.common_title)).contains("热门推荐"));
        assertEquals(Arrays.asList("星河远航", "雨夜故事集"), names(list).subList(0, 2));
        JSONObject hot = server.data().file("discovery.json").getJSONArray("Lists").getJSONObject(0);
        hot.put("Id", "gone");
        loadNextPage(list);
        hot.put("Id", "hot");
        scrollThrough(list, catalogueSize() + 1);
        waitForText(list, more.getString(R.string.pull_to_load_more_end));
    }

    /** The category grid: a banner per class, each opening that class's tabs. */
    @Test
    public void categoryGridOpensClasses() {
        ReaderCategoriesActivity grid = route("?actionid=23002");
        RecyclerView banners = grid.findViewById(R.id.recyclerview);
        waitForRows(banners, 5);
        banners.getChildAt(3).performClick();
        Intent opened = shadowOf(grid).getNextStartedActivity();
        assertEquals(TwoClassifyActivity.class.getName(), opened.getComponent().getClassName());
        assertTrue(opened.getStringExtra("URL").endsWith("?actionid=23001&type=16&id=14&parentid=0"));
    }
}
