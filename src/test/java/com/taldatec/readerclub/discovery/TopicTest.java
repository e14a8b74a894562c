package com.taldatec.readerclub.discovery;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.taldatec.readerclub.R;
import com.taldatec.readerclub.topic.TopicActivity;

import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class TopicTest extends DiscoveryTestBase {

    /** Job 6, from the home topic card: the topic's header, then its books in pages of 5. */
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
        scrollThrough(list, 1 + 6 + 1);
        waitForText(list, "雨夜故事集");
    }

    /** An unknown topic is refused and the page shows the failure. */
    @Test
    public void unknownTopicShowsFailure() {
        TopicActivity topic = route("?actionid=23017&id=9");
        waitForText(topic.findViewById(R.id.loading_view), topic.getString(R.string.loading_view_failed));
    }
}
