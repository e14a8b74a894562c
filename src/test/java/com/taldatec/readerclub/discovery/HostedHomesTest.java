package com.taldatec.readerclub.discovery;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;

import com.taldatec.readerclub.R;
import com.taldatec.readerclub.classify.ClassifyFragment;
import com.taldatec.readerclub.classify.twoclassify.TwoClassifyActivity;
import com.taldatec.readerclub.rank.MoreRankActivity;
import com.taldatec.readerclub.rank.RankFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The classify home and the rank home, which the app does not host, in a plain activity. */
public class HostedHomesTest extends DiscoveryTestBase {

    /**
     * The classify home lists the classes with their sub-classes and the other entries; a
     * sub-class opens its tabs, and once that screen closes it shows in "my history".
     */
    @Test
    public void classifyHomeListsClassesAndKeepsHistory() {
        FragmentActivity host = host(new ClassifyFragment());
        RecyclerView grid = host.findViewById(R.id.classify_recyclerView);
        waitForText(grid, "推理");
        assertTrue(visibleTexts(grid).containsAll(Arrays.asList("悬疑", "惊悚", "散文", "山水", "市井")));

        tap(grid, "推理");
        Intent opened = shadowOf(host).getNextStartedActivity();
        assertEquals(TwoClassifyActivity.class.getName(), opened.getComponent().getClassName());
        assertTrue(opened.getStringExtra("URL").endsWith("&id=111&parentid=11&showtag=1"));
        Activity classes = startActivity(opened);
        waitForText(classes.findViewById(R.id.smart_tag_layout), "推理");
        finish(classes);
        idle(100);
        assertEquals(Arrays.asList("推理"), visibleTexts(host.findViewById(R.id.history_tag)));
    }

    /** The classify home answered with an empty list shows the empty state. */
    @Test
    public void classifyHomeAnsweredEmptyShowsEmpty() {
        answerEmpty();
        FragmentActivity host = host(new ClassifyFragment());
        waitForText(host.findViewById(R.id.loading_view), host.getString(R.string.loading_view_empty));
    }

    /** The rank home shows a card per rank with its top books; "更多" opens that rank. */
    @Test
    public void rankHomeListsRankCards() {
        FragmentActivity host = host(new RankFragment());
        RecyclerView cards = host.findViewById(R.id.recyclerview);
        waitForText(cards, "热播榜");
        assertTrue(visibleTexts(cards).containsAll(Arrays.asList("星河远航", "雨夜故事集")));

        tap(cards, "更多");
        Intent opened = shadowOf(host).getNextStartedActivity();
        assertEquals(MoreRankActivity.class.getName(), opened.getComponent().getClassName());
        assertTrue(opened.getStringExtra("URL").endsWith("?actionid=23001&type=13&ranktype=1"));
    }

    private static FragmentActivity host(Fragment fragment) {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        idle(100);
        return host;
    }
}
