// Part of the stand-in for the app's API server (tests and the start command run it on loopback).
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Start and main screens, from shell.json: 23020 app config, 22002 main tabs, 23000 home cards,
 * 23009 the user's bookshelf.
 */
public class ShellActions extends Area {

    @Override
    public int[] actionIds() {
        return new int[]{23020, 22002, 23000, 23009};
    }

    @Override
    public Reply answer(Call call) throws ApiError {
        JSONObject shell = call.data().file("shell.json");
        switch (call.actionId) {
            case 23020:
                return Reply.of(shell.getJSONObject("Config"));
            case 22002:
                JSONObject tabs = new JSONObject(true);
                tabs.put("Items", shell.getJSONArray("Tabs"));
                return Reply.of(tabs);
            case 23000:
                return Reply.of(cards(call.data(), shell.getJSONArray("Cards")));
            default:
                return shelf(call, shell.getIntValue("ShelfPageSize"));
        }
    }

    /**
     * The cards as the app reads them (card.model.SectionCard): a card's "Items" become its Data
     * as they are, its "Books" become book items.
     */
    private List<JSONObject> cards(StubData data, JSONArray specs) {
        List<JSONObject> cards = new ArrayList<>();
        for (int i = 0; i < specs.size(); i++) {
            JSONObject spec = specs.getJSONObject(i);
            JSONObject card = new JSONObject(true);
            for (Map.Entry<String, Object> entry : spec.entrySet()) {
                if (!"Books".equals(entry.getKey()) && !"Items".equals(entry.getKey())) {
                    card.put(entry.getKey(), entry.getValue());
                }
            }
            List<Object> items = new ArrayList<>();
            if (spec.containsKey("Items")) {
                items.addAll(spec.getJSONArray("Items"));
            } else {
                JSONArray bookIds = spec.getJSONArray("Books");
                for (int j = 0; j < bookIds.size(); j++) {
                    items.add(cardItem(data.findBook(bookIds.getString(j))));
                }
            }
            card.put("Data", items);
            cards.add(card);
        }
        return cards;
    }

    /** A book as a card item (card.model.BookListItem). */
    private JSONObject cardItem(JSONObject book) {
        JSONObject item = new JSONObject(true);
        item.put("BookId", book.getString("BookId"));
        item.put("Img", StubData.coverPath(book.getString("BookId")));
        item.put("Url", StubData.albumUrl(book.getString("BookId")));
        item.put("Name", book.getString("Name"));
        item.put("Title", book.getString("Name"));
        item.put("IsReadBook", false);
        item.put("Author", book.getString("Author"));
        item.put("Anchor", book.getString("Anchor"));
        item.put("Introduction", book.getString("Introduction"));
        item.put("Category", book.getString("Category"));
        item.put("CategoryUrl", "?actionid=23001&id=" + book.getString("CategoryId") + "&type=16");
        item.put("PlayNum", book.getString("PlayNum"));
        return item;
    }

    /**
     * 23009: the session user's shelf, page pageindex (from 1) of pageSize books (-1: all), as
     * bookstore.model.BookListResponse.
     */
    private Reply shelf(Call call, int defaultPageSize) throws ApiError {
        int pageIndex = call.intParam("pageindex", 1);
        int pageSize = call.intParam("pageSize", defaultPageSize);
        JSONArray bookIds = call.user().getJSONArray("Shelf");
        List<JSONObject> books = new ArrayList<>();
        for (int i = 0; i < bookIds.size(); i++) {
            JSONObject book = call.data().findBook(bookIds.getString(i));
            if (book != null) {
                books.add(shelfItem(book));
            }
        }
        JSONObject list = new JSONObject(true);
        list.put("Items", StubData.page(books, pageIndex, pageSize));
        list.put("PageCount", String.valueOf(StubData.pageCount(books.size(), pageSize)));
        return Reply.of(list);
    }

    /** A book as a shelf item (bookstore.model.BookItem). */
    private JSONObject shelfItem(JSONObject book) {
        JSONArray chapters = book.getJSONArray("Chapters");
        JSONObject item = new JSONObject(true);
        item.put("BookId", book.getString("BookId"));
        item.put("Cover", StubData.coverPath(book.getString("BookId")));
        item.put("Name", book.getString("Name"));
        item.put("Desc", book.getString("Introduction"));
        item.put("NewChapter", chapters.getJSONObject(chapters.size() - 1).getString("Name"));
        item.put("HasNew", false);
        item.put("Progress", "");
        item.put("PlaceId", 0);
        item.put("IsReadBook", false);
        item.put("Url", StubData.albumUrl(book.getString("BookId")));
        return item;
    }
}
