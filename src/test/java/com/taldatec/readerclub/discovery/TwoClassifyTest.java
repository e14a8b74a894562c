package com.taldatec.readerclub.discovery;

import android.app.Activity;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentStatePagerItemAdapter;
import com.taldatec.config.ApiConfig;
import com.taldatec.readerclub.R;
import com.taldatec.readerclub.classify.twoclassify.TwoClassifyActivity;

import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class TwoClassifyTest extends DiscoveryTestBase {

    /**
     * From the home card's class tile: the class's tabs, each a book list; the drawer
     * shows the tags, and tapping one closes it and opens that tag's list.
     */
    @Test
    public void classTabsAndTagDrawerFromHomeTile() {
        Activity main = startHome();
        tap(main.getWindow().getDecorView(), "儿童");
        TwoClassifyActivity classes = next(main);
        waitForText(classes.findViewById(R.id.smart_tag_layout), "童话");
        assertEquals(Arrays.asList("全部", "睡前", "童话"), visibleTexts(classes.findViewById(R.id.smart_tag_layout)));
        assertTrue(visibleTexts(classes.findViewById(R.id.common_title)).contains("儿童"));
        XRecyclerView all = page(classes, 0);
        waitForRows(all, 3 + 1);
        assertEquals(Arrays.asList("小狐狸的晚安故事", "森林故事会"), names(all).subList(0, 2));

        RecyclerView tags = openDrawer(classes);
        assertEquals(Arrays.asList("全部", "睡前", "童话"), visibleTexts(tags));
        tapChild(tags, tags.getChildAt(2));
        assertEquals(View.GONE, classes.findViewById(R.id.menu_drawer).getVisibility());
        assertEquals(2, ((ViewPager) classes.findViewById(R.id.viewpager)).getCurrentItem());
        XRecyclerView fairy = page(classes, 2);
        waitForRows(fairy, 2 + 1);
        assertEquals(Arrays.asList("森林故事会", "月亮船的故事"), names(fairy));
    }

    /**
     * Dragging a tag: a long press and a move put it after its neighbour, and the tabs and
     * pages follow the new order once the drawer closes, still showing and highlighting the tab
     * shown before. The first tag cannot be dragged.
     */
    @Test
    public void draggingTagsReordersTabs() {
        TwoClassifyActivity classes = route("?actionid=23001&type=16&id=14&parentid=0");
        waitForText(classes.findViewById(R.id.smart_tag_layout), "童话");
        ViewPager pager = classes.findViewById(R.id.viewpager);
        pager.setCurrentItem(1);
        idle(500);
        RecyclerView tags = openDrawer(classes);

        drag(tags, tags.getChildAt(0), tags.getChildAt(1));
        assertEquals(Arrays.asList("全部", "睡前", "童话"), visibleTexts(tags));
        drag(tags, tags.getChildAt(1), tags.getChildAt(2));
        assertEquals(Arrays.asList("全部", "童话", "睡前"), visibleTexts(tags));

        classes.findViewById(R.id.iv_close).performClick();
        idle(500);
        assertEquals(Arrays.asList("全部", "童话", "睡前"), visibleTexts(classes.findViewById(R.id.smart_tag_layout)));
        assertEquals(2, pager.getCurrentItem());
        tags = openDrawer(classes);
        assertEquals(classes.getResources().getColor(R.color.custom_white),
                ((TextView) tags.getChildAt(2).findViewById(R.id.item_name)).getCurrentTextColor());
        classes.findViewById(R.id.iv_close).performClick();
        pager.setCurrentItem(1);
        idle(500);
        XRecyclerView moved = page(classes, 1);
        waitForRows(moved, 2 + 1);
        assertEquals(Arrays.asList("森林故事会", "月亮船的故事"), names(moved));
    }

    /**
     * A sub-class URL opens its parent's tabs on its own tab; an unknown class shows the failure,
     * a class answered with an empty list the empty state.
     */
    @Test
    public void subClassUrlSelectsItsTabAndUnknownClassFails() {
        TwoClassifyActivity sub = route("?actionid=23001&type=16&id=142&parentid=14&showtag=1");
        waitForText(sub.findViewById(R.id.smart_tag_layout), "童话");
        assertEquals(2, ((ViewPager) sub.findViewById(R.id.viewpager)).getCurrentItem());

        TwoClassifyActivity unknown = route("?actionid=23001&type=16&id=99&parentid=0");
        waitForText(unknown.findViewById(R.id.loading_view), unknown.getString(R.string.loading_view_failed));

        answerEmpty();
        TwoClassifyActivity empty = route("?actionid=23001&type=16&id=14&parentid=0");
        waitForText(empty.findViewById(R.id.loading_view), empty.getString(R.string.loading_view_empty));
    }

    /** A tab's next page that failed comes when the user scrolls to the end again. */
    @Test
    public void failedPageOfATabComesOnTheNextScroll() {
        // The fairy-tale class gets seven books, two pages.
        server.data().file("discovery.json").getJSONArray("Classes").getJSONObject(3).getJSONArray("Subs")
                .getJSONObject(1).getJSONArray("Books").addAll(Arrays.asList("1001", "1002", "1003", "1005", "2001"));
        TwoClassifyActivity classes = route("?actionid=23001&type=16&id=142&parentid=14&showtag=1");
        waitForText(classes.findViewById(R.id.smart_tag_layout), "童话");
        XRecyclerView fairy = page(classes, 2);
        waitForRows(fairy, 5 + 1);
        ApiConfig.API_URL = server.getRootUrl() + "/none";
        loadNextPage(fairy);
        ApiConfig.API_URL = server.getBaseUrl();
        scrollThrough(fairy, 7 + 1);
        waitForText(fairy, "海边的故事");
    }

    private static XRecyclerView page(TwoClassifyActivity classes, int position) {
        ViewPager pager = classes.findViewById(R.id.viewpager);
        return ((FragmentStatePagerItemAdapter) pager.getAdapter()).getPage(position).getView()
                .findViewById(R.id.recycler_view);
    }

    private static RecyclerView openDrawer(TwoClassifyActivity classes) {
        classes.findViewById(R.id.iv_open).performClick();
        idle(500);
        return classes.findViewById(R.id.drag_recycler_view);
    }

    /** A long press on the tag, a move a little past the target, and the release. */
    private static void drag(RecyclerView tags, View tag, View target) {
        float x = tag.getLeft() + tag.getWidth() / 2f;
        float y = tag.getTop() + tag.getHeight() / 2f;
        float dx = target.getLeft() - tag.getLeft() + tag.getWidth() / 4f;
        long down = SystemClock.uptimeMillis();
        touch(tags, MotionEvent.ACTION_DOWN, x, y, down);
        idle(1000);
        for (int step = 1; step <= 4; step++) {
            touch(tags, MotionEvent.ACTION_MOVE, x + dx * step / 4, y, down);
            idle(20);
        }
        touch(tags, MotionEvent.ACTION_UP, x + dx, y, down);
        idle(1000);
    }

    /** A tap at the middle of the child. */
    private static void tapChild(RecyclerView list, View child) {
        float x = child.getLeft() + child.getWidth() / 2f;
        float y = child.getTop() + child.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        touch(list, MotionEvent.ACTION_DOWN, x, y, down);
        touch(list, MotionEvent.ACTION_UP, x, y, down);
        idle(500);
    }

    private static void touch(RecyclerView list, int action, float x, float y, long downTime) {
        MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
        list.dispatchTouchEvent(event);
        event.recycle();
    }
}
