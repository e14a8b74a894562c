/*
 * Robolectric tests that open an album's comment tab against a stub server, drive it through taps,
 * scrolls and typed text, and read back row texts and counts. Each test starts with the inherited
 * openAlbum and openTab helpers and then hands Callable conditions to waitUntil, which polls until
 * they are true. Two tests make one page request fail, either by taking the book out of the server
 * data or by pointing ApiConfig.API_URL at a dead path, and then restore it. This shows that a
 * failed load-more does not block a later one.
 */
package com.taldatec.readerclub.album;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.taldatec.config.ApiConfig;
import com.taldatec.readerclub.R;
import com.taldatec.readerclub.album.fragment.AlbumCommentFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class CommentsTest extends AlbumTestBase {

    /** Newest first, the next page as the list scrolls, then the selected ones. */
    @Test
    public void newestPagedThenSelected() {
        AlbumDetailActivity album = openAlbum("1001", true);
        final RecyclerView list = openTab(album, R.string.album_tab_comment, AlbumCommentFragment.class);
        // Album 1001 holds 12 comments, so a page of 10 leaves 2 for the next page.
        assertTrue(visibleTexts(page(album)).contains("评论（12）"));
        assertEquals("有没有人和我一样一口气听完的？", column(list, R.id.tv_content).get(0));
        assertEquals(10, items(list));
        // The server refuses the next page once: a later scroll still loads page 2.
        JSONObject book = server.data().findBook("1001");
        // Without the book in the server data the page-2 request fails; notLoading confirms the
        // footer stopped spinning instead of staying stuck.
        server.data().books().remove(book);
        scrollToEnd(list);
        waitUntil(notLoading(list));
        server.data().books().add(book);
        // Scrolling back up and down again fires a fresh load-more, which now brings 10 + 2 = 12
        // rows.
        list.scrollToPosition(0);
        idle(100);
        scrollToEnd(list);
        waitUntil(count(list, 12));

        // The selected order is a separate list of 3 comments, so the row count drops from 12 to
        // 3.
        tap(page(album).findViewById(R.id.tv_selected));
        waitUntil(count(list, 3));
        assertEquals("旧账本那集是全书最好的。", column(list, R.id.tv_content).get(1));
    }

    /** An order with no comments shows the empty state; back to one with comments, the list shows again. */
    @Test
    public void emptyOrderShowsEmptyStateAndListComesBack() {
        AlbumDetailActivity album = openAlbum("1003", true);
        final RecyclerView list = openTab(album, R.string.album_tab_comment, AlbumCommentFragment.class);
        final View empty = page(album).findViewById(R.id.ll_no_comment);
        // Album 1003 has no selected comments, so the empty view replaces the list, which goes
        // GONE.
        tap(page(album).findViewById(R.id.tv_selected));
        waitUntil(visible(empty));
        assertEquals(View.GONE, list.getVisibility());

        tap(page(album).findViewById(R.id.tv_newest));
        waitUntil(visible(list));
        assertEquals(View.GONE, empty.getVisibility());
        assertEquals("阿杰的配音很有代入感。", column(list, R.id.tv_content).get(0));
    }

    /** A blank comment is refused; a written one with an emoji is posted, listed first and stored. */
    @Test
    public void addComment() {
        AlbumDetailActivity album = openAlbum("1001", true);
        final RecyclerView list = openTab(album, R.string.album_tab_comment, AlbumCommentFragment.class);
        tap(album.findViewById(R.id.iv_comment_logo));
        final AddCommentActivity add = next(album);
        EditText edit = (EditText) add.findViewById(R.id.edit_comment);
        View send = add.findViewById(R.id.tv_send);

        // Whitespace-only text counts as blank. performClick still runs the listener on a
        // non-clickable view, which is how the empty-comment toast is reached.
        edit.setText("   ");
        assertFalse(send.isClickable());
        send.performClick();
        assertEquals(add.getString(R.string.comment_empty), ShadowToast.getTextOfLatestToast());

        // Typed in the middle, the text goes on at the caret.
        edit.setText("夜里听着入迷了");
        // The caret sits after the first two characters, and each replace at the selection inserts
        // there and moves the caret on, giving 夜里我们听着入迷了.
        edit.setSelection(2);
        for (String typed : new String[]{"我", "们"}) {
            edit.getText().replace(edit.getSelectionStart(), edit.getSelectionEnd(), typed);
        }
        assertEquals("夜里我们听着入迷了", edit.getText().toString());

        edit.setText("夜里听着入迷了");
        // With the caret at the end, the emoji picked below is appended rather than inserted.
        edit.setSelection(edit.length());
        tap(add.findViewById(R.id.iv_swich));
        // After the switch icon is tapped, the emoji grid is the container's first child.
        GridView emojis = (GridView) ((ViewGroup) add.findViewById(R.id.emoji_grid_container)).getChildAt(0);
        String emoji = (String) emojis.getAdapter().getItem(0);
        emojis.performItemClick(emojis.getChildAt(0), 0, 0);
        String text = "夜里听着入迷了" + emoji;
        assertEquals(text, edit.getText().toString());
        tap(send);
        // The add screen finishing is the sign that the post succeeded.
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return add.isFinishing();
            }
        });
        assertEquals(text, column(list, R.id.tv_content).get(0));
        // The heading count goes from 12 to 13 with the new comment.
        assertTrue(visibleTexts(page(album)).contains("评论（13）"));

        // Switching to selected and back to newest reloads the first page of 10. The comment being
        // first there shows the server stored it.
        tap(page(album).findViewById(R.id.tv_selected));
        waitUntil(count(list, 3));
        tap(page(album).findViewById(R.id.tv_newest));
        waitUntil(count(list, 10));
        assertEquals(text, column(list, R.id.tv_content).get(0));
    }

    /** Replies in pages of ten, replies posted appear (also a second one with no target), a like counts once. */
    @Test
    public void commentDetailRepliesAndLike() {
        AlbumDetailActivity album = openAlbum("1001", true);
        final RecyclerView list = openTab(album, R.string.album_tab_comment, AlbumCommentFragment.class);
        tap(list.getChildAt(0));
        CommentDetailActivity detail = next(album);
        final RecyclerView replies = (RecyclerView) detail.findViewById(R.id.recycler_view);
        // Row 0 is the comment itself and the replies follow, so 11 = 1 + a page of 10, and later
        // 13 = 1 + all 12.
        waitUntil(count(replies, 11));
        assertEquals("第12条回复：我也是！", column(replies, R.id.tv_content).get(1));
        // No server answers the next page once: a later scroll still loads page 2.
        ApiConfig.API_URL = server.getRootUrl() + "/none";
        scrollToEnd(replies);
        waitUntil(notLoading(replies));
        ApiConfig.API_URL = server.getBaseUrl();
        replies.scrollToPosition(0);
        idle(100);
        scrollToEnd(replies);
        waitUntil(count(replies, 13));

        replies.scrollToPosition(0);
        idle(100);
        // The first reply is sent after tapping the comment row; the second one is sent without a
        // fresh tap.
        tap(find(replies, "有没有人和我一样一口气听完的？"));
        EditText edit = (EditText) detail.findViewById(R.id.edit_comment);
        edit.setText("同感");
        tap(detail.findViewById(R.id.bt_send));
        waitUntil(count(replies, 14));
        edit.setText("再听一遍");
        tap(detail.findViewById(R.id.bt_send));
        waitUntil(count(replies, 15));
        replies.scrollToPosition(0);
        // New replies are listed right after the comment row, newest first.
        assertEquals("再听一遍", column(replies, R.id.tv_content).get(1));
        assertEquals("同感", column(replies, R.id.tv_content).get(2));
        // 12 replies + 2 posted = 14.
        assertTrue(visibleTexts(replies).contains("评论（14）"));

        TextView likes = (TextView) replies.getChildAt(0).findViewById(R.id.tv_prise);
        assertEquals("12", likes.getText().toString());
        tap(likes);
        waitUntil(text(likes, "13"));
        // The like also updates the comment's row in the album's list behind the detail screen.
        assertEquals("13", column(list, R.id.tv_prise).get(0));

        // Reopening the detail shows the stored like and reply; a second tap takes the like back
        // to 12, so a user's like counts once.
        tap(list.getChildAt(0));
        detail = next(album);
        final RecyclerView again = (RecyclerView) detail.findViewById(R.id.recycler_view);
        waitUntil(count(again, 11));
        assertEquals("再听一遍", column(again, R.id.tv_content).get(1));
        likes = (TextView) again.getChildAt(0).findViewById(R.id.tv_prise);
        assertEquals("13", likes.getText().toString());
        tap(likes);
        waitUntil(text(likes, "12"));
    }

    /**
     * The fragment's root view holds the tab heading, the order buttons and the empty state, which
     * the tests look up here.
     */
    private static View page(AlbumDetailActivity album) {
        return fragment(album, AlbumCommentFragment.class).getView();
    }

    private static Callable<Boolean> visible(final View view) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return view.getVisibility() == View.VISIBLE;
            }
        };
    }

    /** Condition: a list's load-more footer no longer says it is loading. */
    private static Callable<Boolean> notLoading(final RecyclerView list) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // find returns null when no row shows the footer's loading text.
                return find(list, list.getContext().getString(R.string.xrv_loading)) == null;
            }
        };
    }

    private static Callable<Boolean> text(final TextView view, final String text) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // contentEquals compares the CharSequence from getText character by character,
                // with no toString needed.
                return text.contentEquals(view.getText());
            }
        };
    }
}
