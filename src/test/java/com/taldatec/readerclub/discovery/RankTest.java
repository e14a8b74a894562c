package com.taldatec.readerclub.discovery;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentStatePagerItemAdapter;
import com.taldatec.config.ApiConfig;
import com.taldatec.readerclub.R;
import com.taldatec.readerclub.rank.MoreRankActivity;

import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class RankTest extends DiscoveryTestBase {

    /**
     * The routed rank URL opens its tabs (the whole rank, then one per class); the first
     * tab lists all books by play count, page after page (a page that failed comes on the next
     * scroll), a class tab only that class's books.
     */
    @Test
    public void rankScreenShowsTabsAndTheirPages() {
        MoreRankActivity rank = route("?actionid=23001&type=13&ranktype=1");
        SmartTabLayout tabs = rank.findViewById(R.id.smart_tag_layout);
        waitForText(tabs, "总榜");
        assertEquals(Arrays.asList("总榜", "悬疑", "散文", "科幻", "儿童", "评书"), visibleTexts(tabs));
        assertTrue(visibleTexts(rank.findViewById(R.id.common_title)).contains("热播榜"));

        XRecyclerView first = page(rank, 0);
        waitForRows(first, 5 + 1);
        assertEquals(Arrays.asList("星河远航", "雨夜故事集"), names(first).subList(0, 2));
        assertTrue(visibleTexts(first).contains("20.3万"));
        assertEquals(View.VISIBLE, first.findViewById(R.id.iv_rank).getVisibility());
        ApiConfig.API_URL = server.getRootUrl() + "/none";
        loadNextPage(first);
        ApiConfig.API_URL = server.getBaseUrl();
        scrollThrough(first, catalogueSize() + 1);
        waitForText(first, rank.getString(R.string.pull_to_load_more_end));

        ((ViewGroup) tabs.getChildAt(0)).getChildAt(4).performClick();
        idle(500);
        assertEquals(4, ((ViewPager) rank.findViewById(R.id.viewpager)).getCurrentItem());
        XRecyclerView children = page(rank, 4);
        waitForRows(children, 3 + 1);
        assertEquals(Arrays.asList("森林故事会", "小狐狸的晚安故事"), names(children).subList(0, 2));
    }

    /**
     * A rank URL without a rank type is refused: the screen shows the failure, and retry asks
     * again. A rank answered with an empty list shows the empty state.
     */
    @Test
    public void refusedRankShowsFailureAndRetries() {
        MoreRankActivity rank = route("?actionid=23001&type=13");
        View loading = rank.findViewById(R.id.loading_view);
        String failed = rank.getString(R.string.loading_view_failed);
        waitForText(loading, failed);
        loading.performClick();
        assertTrue(visibleTexts(loading).contains(rank.getString(R.string.loading_view_loading)));
        waitForText(loading, failed);

        answerEmpty();
        MoreRankActivity empty = route("?actionid=23001&type=13&ranktype=1");
        waitForText(empty.findViewById(R.id.loading_view), empty.getString(R.string.loading_view_empty));
    }

    private static XRecyclerView page(MoreRankActivity rank, int position) {
        ViewPager pager = rank.findViewById(R.id.viewpager);
        return ((FragmentStatePagerItemAdapter) pager.getAdapter()).getPage(position).getView()
                .findViewById(R.id.recycler_view);
    }
}
