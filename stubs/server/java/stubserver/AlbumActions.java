// Part of the stand-in for the app's API server (tests and the start command run it on loopback).
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * The album page, from books.json and album.json: 23003 album info, 23004 catalog pages, 23010
 * comment pages, 23011 a comment with a page of its replies, 23012 add a comment, 23013 like or
 * unlike a comment, 23014 reply. Comments, replies and likes added are kept in memory per server.
 */
public class AlbumActions extends Area {

    @Override
    public int[] actionIds() {
        // answer() sends every id it has no case for to addReply, so 23014 is reached through the
        // default branch. An id added here needs its own case there, or it will be answered as a
        // reply.
        return new int[]{23003, 23004, 23010, 23011, 23012, 23013, 23014};
    }

    @Override
    public Reply answer(Call call) throws ApiError {
        // The same album object is read by the listing cases and changed in place by 23012, 23013
        // and 23014.
        JSONObject album = call.data().file("album.json");
        switch (call.actionId) {
            case 23003:
                return Reply.of(albumInfo(call, album, call.data().book(call, "bookid")));
            case 23004:
                return Reply.of(catalog(call, album.getIntValue("CatalogPageSize")));
            case 23010:
                return Reply.of(comments(call, album));
            case 23011:
                return Reply.of(replies(call, album));
            case 23012:
                return addComment(call, album);
            case 23013:
                return like(call, album);
            default:
                return addReply(call, album);
        }
    }

    /** 23003 (bookid, placeid) as album.model.BookInfo, with the session user's shelf and purchases. */
    private JSONObject albumInfo(Call call, JSONObject album, JSONObject book) {
        String bookId = book.getString("BookId");
        JSONArray chapters = book.getJSONArray("Chapters");
        JSONObject info = new JSONObject(true);
        // Fields are copied as stored, so a key missing from the book comes out as null.
        for (String key : new String[]{"BookId", "Name", "Author", "Anchor", "PlayNum", "Introduction", "Coin", "Status"}) {
            info.put(key, book.get(key));
        }
        info.put("Cover", StubData.coverPath(bookId));
        info.put("ChapterNum", String.valueOf(chapters.size()));
        // JSONArray.contains compares with equals, so the Shelf must hold the id as the same text
        // that getString gives here.
        info.put("IsSubscribe", call.user().getJSONArray("Shelf").contains(bookId));
        // HasBought starts true and is ANDed with "not locked" for each chapter. For example, with
        // FreeChapters 2 and five chapters, it stays true only if the Bought list holds the ids of
        // chapters 3, 4 and 5; a book with no paid chapters is always bought.
        boolean bought = true;
        for (int i = 0; i < chapters.size(); i++) {
            bought &= !isLocked(call.user(), book, i);
        }
        info.put("HasBought", bought);
        info.put("CatalogUrl", "?actionid=23004&bookid=" + bookId);
        info.put("CommentUrl", "?actionid=23010&bookid=" + bookId);
        // The Tips text is a format pattern filled with FreeChapters as its one argument; a free
        // book (Coin 0) gets an empty tip.
        info.put("Tips", book.getIntValue("Coin") > 0
                ? String.format(album.getString("Tips"), book.getIntValue("FreeChapters")) : "");
        // Recommend maps this book's id to another book's id; when no book is found, the reply has
        // no Recommend key.
        JSONObject recommend = call.data().findBook(album.getJSONObject("Recommend").getString(bookId));
        if (recommend != null) {
            JSONObject item = new JSONObject(true);
            for (String key : new String[]{"BookId", "Name", "Author", "Anchor", "Introduction"}) {
                item.put(key, recommend.get(key));
            }
            item.put("Cover", StubData.coverPath(recommend.getString("BookId")));
            item.put("Url", StubData.albumUrl(recommend.getString("BookId")));
            info.put("Recommend", item);
        }
        // The first chapter's id is read from index 0, so the book must have at least one chapter.
        info.put("ChapterId", chapters.getJSONObject(0).getLongValue("ChapterId"));
        return info;
    }

    /** A chapter past the book's free ones that the user has not bought (user's Bought: bookId to chapter ids). */
    static boolean isLocked(JSONObject user, JSONObject book, int index) {
        // Indexes count from 0, so FreeChapters 3 leaves chapters 0, 1 and 2 open.
        if (index < book.getIntValue("FreeChapters")) {
            return false;
        }
        // With no Bought object, or no entry for this book, every chapter past the free ones is
        // locked.
        JSONObject bought = user.getJSONObject("Bought");
        JSONArray chapterIds = bought == null ? null : bought.getJSONArray(book.getString("BookId"));
        return chapterIds == null
                || !chapterIds.contains(book.getJSONArray("Chapters").getJSONObject(index).getLongValue("ChapterId"));
    }

    /**
     * 23004 (bookid, pageindex, orderby 0 first to last or 1 last to first; absent is 0) as
     * album.model.ChapterList; License "1" marks a locked chapter.
     */
    private JSONObject catalog(Call call, int pageSize) throws ApiError {
        JSONObject book = call.data().book(call, "bookid");
        int orderBy = call.intParam("orderby", 0);
        if (orderBy != 0 && orderBy != 1) {
            throw ApiError.badParam("orderby");
        }
        JSONArray chapters = book.getJSONArray("Chapters");
        List<JSONObject> items = new ArrayList<>();
        for (int i = 0; i < chapters.size(); i++) {
            JSONObject item = new JSONObject(true);
            item.put("ChapterId", chapters.getJSONObject(i).getLongValue("ChapterId"));
            item.put("Name", chapters.getJSONObject(i).getString("Name"));
            item.put("License", isLocked(call.user(), book, i) ? "1" : "0");
            item.put("Length", chapters.getJSONObject(i).getIntValue("Length"));
            items.add(item);
        }
        // Reversal happens before paging, so page 1 under orderby 1 holds the last chapters.
        if (orderBy == 1) {
            Collections.reverse(items);
        }
        JSONObject list = new JSONObject(true);
        // PageCount and ChapterNum go out as text here, while the comment list sends numbers.
        list.put("PageCount", String.valueOf(StubData.pageCount(items.size(), pageSize)));
        list.put("ChapterNum", String.valueOf(items.size()));
        list.put("Items", StubData.page(items, call.intParam("pageindex", 1), pageSize));
        return list;
    }

    /** 23010 (bookid, pageindex, orderby 1 newest or 2 selected) as album.model.CommentListData. */
    private JSONObject comments(Call call, JSONObject album) throws ApiError {
        String bookId = call.data().book(call, "bookid").getString("BookId");
        int orderBy = call.intParam("orderby", 1);
        if (orderBy != 1 && orderBy != 2) {
            throw ApiError.badParam("orderby");
        }
        JSONArray all = album.getJSONArray("Comments");
        // count takes every comment of the book, so under orderby 2 CommentCount can be larger
        // than the selected items listed.
        int count = 0;
        List<JSONObject> items = new ArrayList<>();
        // Stored oldest first, so newest first is the stored order backwards.
        for (int i = all.size() - 1; i >= 0; i--) {
            JSONObject comment = all.getJSONObject(i);
            if (bookId.equals(comment.getString("BookId"))) {
                count++;
                // orderby 2 keeps only comments marked Selected, still newest first.
                if (orderBy == 1 || comment.getBooleanValue("Selected")) {
                    items.add(commentItem(call, comment));
                }
            }
        }
        int pageSize = album.getIntValue("CommentPageSize");
        JSONObject list = new JSONObject(true);
        list.put("PageCount", StubData.pageCount(items.size(), pageSize));
        list.put("CommentCount", count);
        list.put("CommentList", StubData.page(items, call.intParam("pageindex", 1), pageSize));
        return list;
    }

    /** A stored comment as album.model.CommentItem for the session user. */
    private JSONObject commentItem(Call call, JSONObject comment) {
        JSONObject item = new JSONObject(true);
        for (String key : new String[]{"CommentId", "SenderId", "SenderName", "HeadUrl", "Content", "SendTime"}) {
            item.put(key, comment.get(key));
        }
        // Likes added at run time are kept apart from the stored SupportNum, and the two are
        // summed. For example, SupportNum 5 and two likers give 7.
        JSONArray likers = likers(comment);
        item.put("IsTop", false);
        item.put("HasSupport", likers.contains(call.user().getIntValue("UserId")));
        item.put("SupportNum", comment.getIntValue("SupportNum") + likers.size());
        item.put("CommentNum", replyList(comment).size());
        return item;
    }

    /** 23011 (bookid, commentid, pageindex, pagesize) as album.model.CommentPage, newest reply first. */
    private JSONObject replies(Call call, JSONObject album) throws ApiError {
        JSONObject comment = findComment(album, call.intParam("commentid", 0));
        // bookid is required and compared as raw text with the comment's BookId, so a comment of
        // another book is refused.
        if (comment == null || !comment.getString("BookId").equals(call.param("bookid"))) {
            throw ApiError.badParam("commentid");
        }
        // The replies are copied before reversing, so the stored list keeps its oldest-first
        // order.
        List<Object> replies = new ArrayList<Object>(replyList(comment));
        Collections.reverse(replies);
        // The page size comes from the caller here (default 10), not from CommentPageSize as in
        // 23010.
        int pageSize = call.intParam("pagesize", 10);
        JSONObject page = new JSONObject(true);
        page.put("PageCount", StubData.pageCount(replies.size(), pageSize));
        page.put("Comment", commentItem(call, comment));
        page.put("ReplyList", StubData.page(replies, call.intParam("pageindex", 1), pageSize));
        return page;
    }

    /** 23012 (bookId, content): the session user's comment, stored and answered as album.model.CommentMessage. */
    private Reply addComment(Call call, JSONObject album) throws ApiError {
        // This action takes bookId with a capital I, unlike the bookid of 23003, 23004 and 23010.
        String bookId = call.data().book(call, "bookId").getString("BookId");
        // Content is checked before anything is stored, so a blank comment leaves the list
        // unchanged.
        String content = content(call, album);
        JSONArray all = album.getJSONArray("Comments");
        JSONObject user = call.user();
        JSONObject comment = new JSONObject(true);
        // The new id is the last stored comment's id plus one, which relies on the list being in
        // ascending id order. For example, a last id of 12 gives 13; an empty list gives 1.
        comment.put("CommentId", all.isEmpty() ? 1 : all.getJSONObject(all.size() - 1).getIntValue("CommentId") + 1);
        comment.put("BookId", bookId);
        comment.put("SenderId", user.getIntValue("UserId"));
        comment.put("SenderName", user.getString("NickName"));
        comment.put("HeadUrl", user.getString("UserHeadImg"));
        comment.put("Content", content);
        comment.put("SendTime", now());
        comment.put("SupportNum", 0);
        // Appending keeps the list oldest first, which both comments() and the id rule above
        // depend on.
        all.add(comment);
        JSONObject message = new JSONObject(true);
        message.put("Message", album.getString("CommentAdded"));
        message.put("Comment", commentItem(call, comment));
        return Reply.of(message).description(album.getString("CommentAdded"));
    }

    /** 23013 (commentId, stateType 0 like or 1 unlike): one like per user and comment. */
    private Reply like(Call call, JSONObject album) throws ApiError {
        JSONObject comment = findComment(album, call.intParam("commentId", 0));
        if (comment == null) {
            throw ApiError.badParam("commentId");
        }
        // The default of -1 means a missing stateType is refused.
        int stateType = call.intParam("stateType", -1);
        // The id is boxed so that remove() below takes the value as an object to remove, not as a
        // list index.
        Integer userId = call.user().getIntValue("UserId");
        JSONArray likers = likers(comment);
        // The id is removed first and added back only for a like, so each user counts at most once
        // and an unlike clears the like.
        likers.remove(userId);
        if (stateType == 0) {
            likers.add(userId);
        } else if (stateType != 1) {
            throw ApiError.badParam("stateType");
        }
        // likers() gives a new array when the comment has none, so the list must be put back for
        // the like to be kept.
        comment.put("Likers", likers);
        return Reply.empty();
    }

    /**
     * 23014 (commentId, content, replyId: 0 for the comment itself, else one of its replies): the
     * session user's reply, stored and answered as album.model.ReplyResult.
     */
    private Reply addReply(Call call, JSONObject album) throws ApiError {
        JSONObject comment = findComment(album, call.intParam("commentId", 0));
        if (comment == null) {
            throw ApiError.badParam("commentId");
        }
        // The default of -1 makes a missing replyId fail the check below, since no reply id can be
        // -1 and only 0 is accepted without a match.
        long replyId = call.intParam("replyId", -1);
        JSONArray replies = replyList(comment);
        // The reply target is valid when it is 0 or equals the RepyId of any reply on this
        // comment; the loop checks every reply.
        boolean found = replyId == 0;
        for (int i = 0; i < replies.size(); i++) {
            found |= replies.getJSONObject(i).getLongValue("RepyId") == replyId;
        }
        if (!found) {
            throw ApiError.badParam("replyId");
        }
        String content = content(call, album);
        JSONObject user = call.user();
        JSONObject reply = new JSONObject(true);
        // Ids are taken over the whole album, so they are unique across comments. For example, if
        // the largest reply id anywhere is 40, the new reply gets 41.
        reply.put("RepyId", lastReplyId(album) + 1);
        reply.put("SenderId", user.getIntValue("UserId"));
        reply.put("SenderName", user.getString("NickName"));
        // ToName is always empty; replyId is only checked, not recorded on the reply.
        reply.put("ToName", "");
        reply.put("Content", content);
        reply.put("HeadUrl", user.getString("UserHeadImg"));
        reply.put("ReplyTime", now());
        replies.add(reply);
        // This is put back for the same reason as Likers, since replyList() may return a new,
        // unstored array.
        comment.put("Replies", replies);
        JSONObject result = new JSONObject(true);
        result.put("Message", album.getString("ReplyAdded"));
        result.put("Reply", reply);
        return Reply.of(result).description(album.getString("ReplyAdded"));
    }

    /** The content param; blank is refused. */
    private static String content(Call call, JSONObject album) throws ApiError {
        // Content is trimmed, so text of only spaces is refused, and what is stored has no outer
        // spaces.
        String content = call.param("content", "").trim();
        if (content.isEmpty()) {
            // The refusal carries BAD_PARAM with album.json's EmptyContent text, not the generic
            // parameter message.
            throw new ApiError(ApiError.BAD_PARAM, album.getString("EmptyContent"));
        }
        return content;
    }

    private static JSONObject findComment(JSONObject album, int commentId) {
        JSONArray all = album.getJSONArray("Comments");
        for (int i = 0; i < all.size(); i++) {
            // The first comment with a matching id wins; null when there is none, which each
            // caller turns into BAD_PARAM.
            if (all.getJSONObject(i).getIntValue("CommentId") == commentId) {
                return all.getJSONObject(i);
            }
        }
        return null;
    }

    private static long lastReplyId(JSONObject album) {
        // The scan starts from 0, so with no replies anywhere the first reply gets id 1.
        long lastId = 0;
        JSONArray all = album.getJSONArray("Comments");
        for (int i = 0; i < all.size(); i++) {
            JSONArray replies = replyList(all.getJSONObject(i));
            for (int j = 0; j < replies.size(); j++) {
                lastId = Math.max(lastId, replies.getJSONObject(j).getLongValue("RepyId"));
            }
        }
        return lastId;
    }

    private static JSONArray likers(JSONObject comment) {
        // A missing Likers key gives an empty array that is not stored, so reads such as
        // commentItem leave the comment unchanged.
        JSONArray likers = comment.getJSONArray("Likers");
        return likers == null ? new JSONArray() : likers;
    }

    private static JSONArray replyList(JSONObject comment) {
        JSONArray replies = comment.getJSONArray("Replies");
        return replies == null ? new JSONArray() : replies;
    }

    private static String now() {
        // The time is formatted in the server's default time zone, to the minute, and used for
        // both SendTime and ReplyTime.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
    }
}
