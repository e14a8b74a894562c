// Part of the stand-in for the app's API server (tests and the start command run it on loopback).
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Search, ranks, categories, classes and topics, from discovery.json over the books of books.json
 * and the discovery-only books of discovery.json: 23019 hot words (a batch per call), 23016
 * suggestions and 23015 paged search (keyword in titles and authors), 22003 rank cards, 12035 the
 * tabs of a rank type, 23001 book lists (type 16 a class, 13 a rank, 15 a named list), 23002 the
 * category banners, 12033 the classify home, 12034 the tabs of a class, 23017 a topic.
 */
public class DiscoveryActions extends Area {
    private static final String TYPE_RANK = "13";
    private static final String TYPE_LIST = "15";
    private static final String TYPE_CLASS = "16";

    /** The next hot-word batch of each session. */
    private final Map<String, Integer> hotWordBatches = new HashMap<>();

    @Override
    public int[] actionIds() {
        return new int[]{23019, 23016, 23015, 22003, 12035, 23001, 23002, 12033, 12034, 23017};
    }

    @Override
    public Reply answer(Call call) throws ApiError {
        JSONObject data = call.data().file("discovery.json");
        switch (call.actionId) {
            case 23019:
                return hotWords(call, data);
            case 23016:
                return suggestions(call, data);
            case 23015:
                return search(call, data);
            case 22003:
                return rankCards(call, data);
            case 12035:
                return rankTabs(call, data);
            case 23001:
                return bookList(call, data);
            case 23002:
                return categories(data);
            case 12033:
                return classifyHome(data);
            case 12034:
                return classTabs(call, data);
            default:
                return topic(call, data);
        }
    }

    /** 23019: the next batch of hot words for this session (HotWords.HotWords). */
    private synchronized Reply hotWords(Call call, JSONObject data) {
        JSONArray words = data.getJSONArray("HotWords");
        int size = data.getIntValue("HotWordBatch");
        Integer batch = hotWordBatches.get(call.sid());
        int index = batch == null ? 0 : batch;
        int pages = StubData.pageCount(words.size(), size);
        hotWordBatches.put(call.sid(), (index + 1) % pages);
        JSONObject result = new JSONObject(true);
        result.put("HotWords", StubData.page(words, index + 1, size));
        return Reply.of(result);
    }

    /**
     * 23016 keyword: the titles and authors that contain it (Names, at most SuggestCount) and the
     * first matching book (Book), none when nothing matches.
     */
    private Reply suggestions(Call call, JSONObject data) throws ApiError {
        String keyword = call.param("keyword");
        List<String> names = new ArrayList<>();
        JSONObject first = null;
        for (JSONObject book : matches(call, data, keyword)) {
            if (first == null) {
                first = book;
            }
            for (String name : new String[]{book.getString("Name"), book.getString("Author")}) {
                if (contains(name, keyword) && !names.contains(name)
                        && names.size() < data.getIntValue("SuggestCount")) {
                    names.add(name);
                }
            }
        }
        JSONObject result = new JSONObject(true);
        result.put("Names", names);
        result.put("Book", first == null ? null : bookItem(first));
        return Reply.of(result);
    }

    /** 23015 keyword, pageindex: a page of the matching books (SearchBooksResult). */
    private Reply search(Call call, JSONObject data) throws ApiError {
        List<JSONObject> found = matches(call, data, call.param("keyword"));
        int pageSize = data.getIntValue("PageSize");
        JSONObject result = new JSONObject(true);
        result.put("PageCount", String.valueOf(StubData.pageCount(found.size(), pageSize)));
        result.put("Books", items(StubData.page(found, call.intParam("pageindex", 1), pageSize)));
        return Reply.of(result);
    }

    /** 22003: one book-list card per rank type, its first books and a link to the rank. */
    private Reply rankCards(Call call, JSONObject data) {
        List<JSONObject> cards = new ArrayList<>();
        JSONArray ranks = data.getJSONArray("Ranks");
        for (int i = 0; i < ranks.size(); i++) {
            JSONObject rank = ranks.getJSONObject(i);
            List<JSONObject> books = sorted(catalogue(call, data), rank.getString("SortBy"));
            List<JSONObject> items = new ArrayList<>();
            for (JSONObject book : StubData.page(books, 1, data.getIntValue("RankCardSize"))) {
                JSONObject item = bookItem(book);
                item.put("Title", book.getString("Name"));
                item.put("Introduction", book.getString("Introduction"));
                items.add(item);
            }
            JSONObject card = new JSONObject(true);
            card.put("Type", 4);
            card.put("Title", rank.getString("Title"));
            card.put("MoreText", "更多");
            card.put("MoreUrl", rankUrl(rank.getIntValue("RankType")));
            card.put("ShowMore", true);
            card.put("MoreStyle", 0);
            card.put("ShowRank", true);
            card.put("Data", items);
            cards.add(card);
        }
        return Reply.of(cards);
    }

    /** 12035 ranktype: the rank's title and its tabs, the whole rank first, then one per class. */
    private Reply rankTabs(Call call, JSONObject data) throws ApiError {
        JSONObject rank = rank(call, data);
        int rankType = rank.getIntValue("RankType");
        List<JSONObject> tabs = new ArrayList<>();
        tabs.add(tab(rank.getString("AllTabName"), rankUrl(rankType) + "&id=" + rankType));
        JSONArray classes = data.getJSONArray("Classes");
        for (int i = 0; i < classes.size(); i++) {
            JSONObject group = classes.getJSONObject(i);
            tabs.add(tab(group.getString("Name"),
                    rankUrl(rankType) + "&id=" + rankType + "&rankclass=" + group.getIntValue("Id")));
        }
        JSONObject result = new JSONObject(true);
        result.put("Title", rank.getString("Title"));
        result.put("items", tabs);
        return Reply.of(result);
    }

    /**
     * 23001 type, id, pageindex (ranktype, rankclass for ranks): a page of a book list
     * (CategoryPage). Type 16: a class (all books of a top class, or a sub-class's books); 13: the
     * books ordered by the rank's field, of one class when rankclass is given; 15: a named list.
     */
    private Reply bookList(Call call, JSONObject data) throws ApiError {
        String type = call.param("type");
        String title;
        List<JSONObject> books;
        if (TYPE_CLASS.equals(type)) {
            int id = call.intParam("id", 0);
            JSONObject group = findClass(data, id);
            if (group == null) {
                throw ApiError.badParam("id");
            }
            if (group.getIntValue("Id") == id) {
                books = inClass(call, data, id);
                title = group.getString("Name");
            } else {
                JSONObject sub = findSub(group, id);
                books = byIds(call, data, sub.getJSONArray("Books"));
                title = sub.getString("Name");
            }
        } else if (TYPE_RANK.equals(type)) {
            JSONObject rank = rank(call, data);
            int rankClass = call.intParam("rankclass", 0);
            books = rankClass == 0 ? catalogue(call, data) : inClass(call, data, rankClass);
            books = sorted(books, rank.getString("SortBy"));
            title = rank.getString("Title");
        } else if (TYPE_LIST.equals(type)) {
            JSONObject list = find(data.getJSONArray("Lists"), "Id", call.param("id"));
            if (list == null) {
                throw ApiError.badParam("id");
            }
            books = filtered(catalogue(call, data), list.getJSONObject("Filter"));
            if (list.containsKey("SortBy")) {
                books = sorted(books, list.getString("SortBy"));
            }
            title = list.getString("Title");
        } else {
            throw ApiError.badParam("type");
        }
        int pageSize = data.getIntValue("PageSize");
        JSONObject page = new JSONObject(true);
        page.put("Title", title);
        page.put("RecordCount", String.valueOf(books.size()));
        page.put("PageCount", String.valueOf(StubData.pageCount(books.size(), pageSize)));
        page.put("Items", items(StubData.page(books, call.intParam("pageindex", 1), pageSize)));
        return Reply.of(page);
    }

    /** 23002: a banner per top class, opening its tabs (CategoryInfo). */
    private Reply categories(JSONObject data) {
        List<JSONObject> banners = new ArrayList<>();
        JSONArray classes = data.getJSONArray("Classes");
        for (int i = 0; i < classes.size(); i++) {
            int id = classes.getJSONObject(i).getIntValue("Id");
            JSONObject banner = new JSONObject(true);
            banner.put("Img", "/img/category/" + id + ".png");
            banner.put("Url", classUrl(id, 0));
            banners.add(banner);
        }
        JSONObject result = new JSONObject(true);
        result.put("Categories", banners);
        return Reply.of(result);
    }

    /** 12033: the top classes with their sub-classes (Details) and the other entries (Others). */
    private Reply classifyHome(JSONObject data) {
        List<JSONObject> details = new ArrayList<>();
        JSONArray classes = data.getJSONArray("Classes");
        for (int i = 0; i < classes.size(); i++) {
            JSONObject group = classes.getJSONObject(i);
            int id = group.getIntValue("Id");
            List<JSONObject> subs = new ArrayList<>();
            JSONArray subClasses = group.getJSONArray("Subs");
            for (int j = 0; j < subClasses.size(); j++) {
                JSONObject sub = subClasses.getJSONObject(j);
                subs.add(categoryItem(sub.getIntValue("Id"), sub.getString("Name"), null,
                        classUrl(sub.getIntValue("Id"), id)));
            }
            JSONObject item = categoryItem(id, group.getString("Name"), "/img/category/" + id + ".png", classUrl(id, 0));
            item.put("Items", subs);
            details.add(item);
        }
        JSONObject result = new JSONObject(true);
        result.put("Details", details);
        result.put("Others", data.getJSONArray("Others"));
        return Reply.of(result);
    }

    /**
     * 12034 id: the tabs of the top class that is or holds class id: the whole class first (its
     * TabId the class's id), then its sub-classes (ClassifyGroup).
     */
    private Reply classTabs(Call call, JSONObject data) throws ApiError {
        JSONObject group = findClass(data, call.intParam("id", 0));
        if (group == null) {
            throw ApiError.badParam("id");
        }
        int id = group.getIntValue("Id");
        List<JSONObject> tabs = new ArrayList<>();
        JSONObject all = tab(data.getString("AllTabName"), classUrl(id, 0));
        all.put("TabId", id);
        tabs.add(all);
        JSONArray subs = group.getJSONArray("Subs");
        for (int i = 0; i < subs.size(); i++) {
            JSONObject sub = subs.getJSONObject(i);
            JSONObject tab = tab(sub.getString("Name"), classUrl(sub.getIntValue("Id"), id));
            tab.put("TabId", sub.getIntValue("Id"));
            tabs.add(tab);
        }
        JSONObject result = new JSONObject(true);
        result.put("Title", group.getString("Name"));
        result.put("items", tabs);
        return Reply.of(result);
    }

    /** 23017 id, pageindex: the topic and a page of its books (TopicResult, PageCount a number). */
    private Reply topic(Call call, JSONObject data) throws ApiError {
        JSONObject topic = find(data.getJSONArray("Topics"), "TopicId", call.param("id"));
        if (topic == null) {
            throw ApiError.badParam("id");
        }
        List<JSONObject> books = byIds(call, data, topic.getJSONArray("Books"));
        int pageSize = data.getIntValue("PageSize");
        JSONObject info = new JSONObject(true);
        for (Map.Entry<String, Object> entry : topic.entrySet()) {
            if (!"Books".equals(entry.getKey())) {
                info.put(entry.getKey(), entry.getValue());
            }
        }
        JSONObject result = new JSONObject(true);
        result.put("Topic", info);
        result.put("PageCount", StubData.pageCount(books.size(), pageSize));
        result.put("Items", items(StubData.page(books, call.intParam("pageindex", 1), pageSize)));
        return Reply.of(result);
    }

    // ------------------------------ data ------------------------------

    /** The books of books.json, then the discovery-only books. */
    private List<JSONObject> catalogue(Call call, JSONObject data) {
        List<JSONObject> books = new ArrayList<>();
        JSONArray shared = call.data().books();
        for (int i = 0; i < shared.size(); i++) {
            books.add(shared.getJSONObject(i));
        }
        JSONArray own = data.getJSONArray("Books");
        for (int i = 0; i < own.size(); i++) {
            books.add(own.getJSONObject(i));
        }
        return books;
    }

    /** The books whose title or author contains keyword (ignoring case), in catalogue order. */
    private List<JSONObject> matches(Call call, JSONObject data, String keyword) {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject book : catalogue(call, data)) {
            if (contains(book.getString("Name"), keyword) || contains(book.getString("Author"), keyword)) {
                found.add(book);
            }
        }
        return found;
    }

    private static boolean contains(String text, String keyword) {
        return text != null && text.toLowerCase().contains(keyword.toLowerCase());
    }

    private List<JSONObject> byIds(Call call, JSONObject data, JSONArray bookIds) {
        List<JSONObject> books = new ArrayList<>();
        for (int i = 0; i < bookIds.size(); i++) {
            JSONObject book = find(catalogue(call, data), "BookId", bookIds.getString(i));
            if (book != null) {
                books.add(book);
            }
        }
        return books;
    }

    private List<JSONObject> inClass(Call call, JSONObject data, int classId) {
        List<JSONObject> books = new ArrayList<>();
        for (JSONObject book : catalogue(call, data)) {
            if (String.valueOf(classId).equals(book.getString("CategoryId"))) {
                books.add(book);
            }
        }
        return books;
    }

    /** The books whose fields equal all of filter's values (all books for no filter). */
    private static List<JSONObject> filtered(List<JSONObject> books, JSONObject filter) {
        List<JSONObject> kept = new ArrayList<>();
        for (JSONObject book : books) {
            boolean keep = true;
            if (filter != null) {
                for (Map.Entry<String, Object> entry : filter.entrySet()) {
                    keep &= String.valueOf(entry.getValue()).equals(book.getString(entry.getKey()));
                }
            }
            if (keep) {
                kept.add(book);
            }
        }
        return kept;
    }

    /** A copy ordered by a numeric field, largest first ("12.6万" counts as 126000). */
    private static List<JSONObject> sorted(List<JSONObject> books, final String field) {
        List<JSONObject> copy = new ArrayList<>(books);
        Collections.sort(copy, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                return Double.compare(number(b.getString(field)), number(a.getString(field)));
            }
        });
        return copy;
    }

    private static double number(String value) {
        if (value.endsWith("万")) {
            return Double.parseDouble(value.substring(0, value.length() - 1)) * 10000;
        }
        return Double.parseDouble(value);
    }

    /** The rank named by the ranktype param; missing or unknown gives BAD_PARAM. */
    private static JSONObject rank(Call call, JSONObject data) throws ApiError {
        JSONObject rank = find(data.getJSONArray("Ranks"), "RankType", call.param("ranktype"));
        if (rank == null) {
            throw ApiError.badParam("ranktype");
        }
        return rank;
    }

    /** The top class that is, or holds as a sub-class, class id; null when none. */
    private static JSONObject findClass(JSONObject data, int id) {
        JSONArray classes = data.getJSONArray("Classes");
        for (int i = 0; i < classes.size(); i++) {
            JSONObject group = classes.getJSONObject(i);
            if (group.getIntValue("Id") == id || findSub(group, id) != null) {
                return group;
            }
        }
        return null;
    }

    private static JSONObject findSub(JSONObject group, int id) {
        return find(group.getJSONArray("Subs"), "Id", String.valueOf(id));
    }

    @SuppressWarnings("unchecked")
    private static JSONObject find(List<?> objects, String field, String value) {
        for (JSONObject object : (List<JSONObject>) objects) {
            if (value.equals(object.getString(field))) {
                return object;
            }
        }
        return null;
    }

    // ------------------------------ payloads ------------------------------

    /** A book as a list item (card.model.BookItem). */
    private static JSONObject bookItem(JSONObject book) {
        String bookId = book.getString("BookId");
        JSONObject item = new JSONObject(true);
        item.put("BookId", bookId);
        item.put("Img", StubData.coverPath(bookId));
        item.put("Name", book.getString("Name"));
        item.put("Intro", book.getString("Introduction"));
        item.put("Author", book.getString("Author"));
        item.put("Anchor", book.getString("Anchor"));
        item.put("PlayNum", book.getString("PlayNum"));
        item.put("Category", book.getString("Category"));
        item.put("CategoryUrl", classUrl(book.getIntValue("CategoryId"), 0));
        item.put("IsReadBook", false);
        item.put("Url", StubData.albumUrl(bookId));
        return item;
    }

    private static List<JSONObject> items(List<JSONObject> books) {
        List<JSONObject> items = new ArrayList<>();
        for (JSONObject book : books) {
            items.add(bookItem(book));
        }
        return items;
    }

    private static JSONObject categoryItem(int id, String name, String img, String url) {
        JSONObject item = new JSONObject(true);
        item.put("Id", id);
        item.put("Name", name);
        item.put("Img", img);
        item.put("Url", url);
        return item;
    }

    private static JSONObject tab(String name, String url) {
        JSONObject tab = new JSONObject(true);
        tab.put("Name", name);
        tab.put("Url", url);
        return tab;
    }

    /** The URL of a class's tabs and books; parentId 0 for a top class. */
    private static String classUrl(int id, int parentId) {
        return "?actionid=23001&type=" + TYPE_CLASS + "&id=" + id + "&parentid=" + parentId;
    }

    private static String rankUrl(int rankType) {
        return "?actionid=23001&type=" + TYPE_RANK + "&ranktype=" + rankType;
    }
}
