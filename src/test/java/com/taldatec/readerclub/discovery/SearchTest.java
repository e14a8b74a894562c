package com.taldatec.readerclub.discovery;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.taldatec.config.ApiConfig;
import com.taldatec.readerclub.R;
import com.taldatec.readerclub.search.SearchActivity;

import org.junit.Test;

import java.util.Arrays;
import java.util.concurrent.Callable;

import co.lujun.androidtagview.TagContainerLayout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class SearchTest extends DiscoveryTestBase {

    /**
     * From the home search box: hot words, suggestions while typing, results in pages (5
     * and 2 of the 7 books with "故事" in their titles; a page that failed comes on the next scroll),
     * the keyword kept in history.
     */
    @Test
    public void searchFromHomeBox() {
        Activity main = startHome();
        main.findViewById(R.id.ll_search).performClick();
        SearchActivity search = next(main);
        TagContainerLayout hot = search.findViewById(R.id.hot_search);
        waitForText(hot, "悬疑");
        assertEquals(Arrays.asList("故事", "星河远航", "林青", "山居四季", "米粒", "悬疑"), visibleTexts(hot));
        EditText input = search.findViewById(R.id.eit_search);
        assertEquals("故事", input.getHint().toString());

        input.setText("故事");
        idle(200);
        XRecyclerView suggestions = search.findViewById(R.id.associative_view);
        waitForText(suggestions, "海边的故事");
        assertTrue(visibleTexts(suggestions).contains("小狐狸的晚安故事"));

        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        XRecyclerView results = search.findViewById(R.id.recycler_view);
        waitForRows(results, 5 + 1);
        assertEquals(View.GONE, suggestions.getVisibility());
        assertEquals("小狐狸的晚安故事", visibleTexts(results).get(0));
        ApiConfig.API_URL = server.getRootUrl() + "/none";
        loadNextPage(results);
        ApiConfig.API_URL = server.getBaseUrl();
        scrollThrough(results, 7 + 1);
        waitForText(results, "星际故事");
        assertEquals(Arrays.asList("故事"), visibleTexts(search.findViewById(R.id.history_search)));
    }

    /**
     * Hot tags and history tags search; a repeated keyword moves to the front of the history
     * instead of showing twice, and the history stays for the next visit until cleared. A row shows
     * its own book's intro, none for a book without one.
     */
    @Test
    public void tagsSearchAndHistoryKeepsEachKeywordOnce() {
        SearchActivity search = startActivity(new Intent(app(), SearchActivity.class));
        server.data().findBook("1004").put("Introduction", "");
        TagContainerLayout hot = search.findViewById(R.id.hot_search);
        TagContainerLayout history = search.findViewById(R.id.history_search);
        XRecyclerView results = search.findViewById(R.id.recycler_view);
        waitForText(hot, "林青");
        tap(hot, "林青");
        waitForRows(results, 3 + 1);
        assertEquals("雾港夜话", visibleTexts(results).get(0));
        tap(hot, "米粒");
        waitForText(history, "米粒");
        assertEquals(Arrays.asList("米粒", "林青"), visibleTexts(history));
        assertEquals("小狐狸的晚安故事", names(results).get(0));
        assertEquals("", ((TextView) results.getChildAt(0).findViewById(R.id.tv_describe)).getText().toString());

        tap(history, "林青");
        waitForText(results, "雨夜故事集");
        assertEquals("林青", ((EditText) search.findViewById(R.id.eit_search)).getText().toString());
        assertEquals(Arrays.asList("林青", "米粒"), visibleTexts(history));

        SearchActivity again = startActivity(new Intent(app(), SearchActivity.class));
        assertEquals(Arrays.asList("林青", "米粒"), visibleTexts(again.findViewById(R.id.history_search)));
        tap(again.findViewById(android.R.id.content), again.getString(R.string.search_clear_history));
        assertEquals(View.GONE, again.findViewById(R.id.history_search).getVisibility());
        assertEquals(View.VISIBLE, again.findViewById(R.id.tv_no_search_history).getVisibility());
    }

    /**
     * Suggestions follow the text typed last: a lookup that more typing replaced never shows over
     * the results, and an empty answer hides them.
     */
    @Test
    public void suggestionsFollowTheLastTextTyped() {
        SearchActivity search = startActivity(new Intent(app(), SearchActivity.class));
        EditText input = search.findViewById(R.id.eit_search);
        final XRecyclerView suggestions = search.findViewById(R.id.associative_view);
        input.setText("故");
        idle(200);
        input.setText("故事");
        idle(200);
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitForRows((XRecyclerView) search.findViewById(R.id.recycler_view), 5 + 1);
        assertEquals(View.GONE, suggestions.getVisibility());

        input.setText("星河");
        idle(200);
        waitForText(suggestions, "星河远航");
        answerEmpty();
        input.setText("星河远");
        idle(200);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return suggestions.getVisibility() == View.GONE;
            }
        });
    }

    /**
     * An empty box is never searched: the search key then searches the hinted hot word, and
     * clearing the box hides the results. A keyword nothing matches shows the empty state and is
     * still kept in history.
     */
    @Test
    public void emptyKeywordIsNotSearchedAndNoMatchShowsEmpty() {
        SearchActivity search = startActivity(new Intent(app(), SearchActivity.class));
        EditText input = search.findViewById(R.id.eit_search);
        XRecyclerView results = search.findViewById(R.id.recycler_view);
        waitForText(search.findViewById(R.id.hot_search), "故事");

        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("故事", input.getText().toString());
        waitForRows(results, 5 + 1);
        search.findViewById(R.id.search_text_clear).performClick();
        idle(300);
        assertEquals(View.GONE, results.getVisibility());
        assertEquals(View.GONE, search.findViewById(R.id.associative_view).getVisibility());
        assertEquals(Arrays.asList("故事"), visibleTexts(search.findViewById(R.id.history_search)));

        input.setText("不存在的书");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        View loading = search.findViewById(R.id.loading_view);
        waitForText(loading, search.getString(R.string.loading_view_empty));
        assertEquals(Arrays.asList("不存在的书", "故事"), visibleTexts(search.findViewById(R.id.history_search)));
    }
}
