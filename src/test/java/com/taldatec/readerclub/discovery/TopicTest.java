package com.taldatec.readerclub.discovery;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.taldatec.readerclub.R;
import com.taldatec.readerclub.topic.TopicActivity;

import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class TopicTest extends DiscoveryTestBase {

    /**
     * From the home topic card: the topic's header, then its books in pages of 5; a page
     * the server refused comes on the next scroll, and a book without an intro shows none.
     */
    @Test
    public void topicFromHomeCardShowsHeaderAndBooks() {
        Activity main = startHome();
        RecyclerView home = main.findViewById(R.id.recyclerview);
        scrollToEnd(home);
        tap(home, "夜晚听什么");
        TopicActivity topic = next(main);
        XRecyclerView list = topic.findViewById(R.id.recycler_view);
        waitForRows(list, 1 + 5 + 1);
        assertTrue(visibleTexts(list).containsAll(Arrays.asList("夜晚听什么", "适合睡前收听的几部作品。")));
        assertTrue(visibleTexts(topic.findViewById(R.id.common_title)).contains("夜晚听什么"));
        assertEquals("雾港夜话", names(list).get(0));
        JSONObject served = server.data().file("discovery.json").getJSONArray("Topics").getJSONObject(0);
        served.put("TopicId", 0);
        loadNextPage(list);
        served.put("TopicId", 1);
        server.data().findBook("2005").put("Introduction", "");
        scrollThrough(list, 1 + 6 + 1);
        waitForText(list, "雨夜故事集");
        assertEquals("", rowText(list, "雨夜故事集", R.id.tv_describe));
    }

    /** An unknown topic is refused and the page shows the failure. */
    @Test
    public void unknownTopicShowsFailure() {
        TopicActivity topic = route("?actionid=23017&id=9");
        waitForText(topic.findViewById(R.id.loading_view), topic.getString(R.string.loading_view_failed));
    }

    /** The text of the view id in the laid-out row that shows the book name. */
    private static String rowText(RecyclerView list, String name, int id) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView nameView = list.getChildAt(i).findViewById(R.id.tv_name);
            if (nameView != null && name.equals(nameView.getText().toString())) {
                return ((TextView) list.getChildAt(i).findViewById(id)).getText().toString();
            }
        }
        throw new AssertionError("no row shows " + name);
    }
}
