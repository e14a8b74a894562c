// Part of the stand-in for the app's API server (tests and the start command run it on loopback).
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The data files the server ships (stubserver/*.json on the class path), read once per server.
 * books.json holds the books every area shares.
 * <p>
 * In payloads, a string starting with "?actionid=" is an API URL (the server puts its API address
 * before it) and one starting with "/img/", "/audio/" or "/page/" a path on the server (the server
 * puts its root before it), so data files never name a host or port.
 */
public class StubData {
    private final Map<String, JSONObject> files = new HashMap<>();

    /** A data file, e.g. file("shell.json"); a fresh server reads fresh copies. */
    public synchronized JSONObject file(String name) {
        JSONObject file = files.get(name);
        if (file == null) {
            InputStream in = StubData.class.getResourceAsStream("/stubserver/" + name);
            if (in == null) {
                throw new IllegalStateException("missing data file stubserver/" + name);
            }
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
                in.close();
                file = JSON.parseObject(new String(out.toByteArray(), StandardCharsets.UTF_8), Feature.OrderedField);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            files.put(name, file);
        }
        return file;
    }

    public JSONArray books() {
        return file("books.json").getJSONArray("Books");
    }

    /** The book with this id, or null. */
    public JSONObject findBook(String bookId) {
        for (int i = 0; i < books().size(); i++) {
            JSONObject book = books().getJSONObject(i);
            if (book.getString("BookId").equals(bookId)) {
                return book;
            }
        }
        return null;
    }

    /** The book named by a request param: missing or unknown gives BAD_PARAM. */
    public JSONObject book(Call call, String param) throws ApiError {
        JSONObject book = findBook(call.param(param));
        if (book == null) {
            throw ApiError.badParam(param);
        }
        return book;
    }

    /** The API URL of a book's album page (action 23003). */
    public static String albumUrl(String bookId) {
        return "?actionid=23003&bookid=" + bookId;
    }

    /** The server path of a book's cover image. */
    public static String coverPath(String bookId) {
        return "/img/cover/" + bookId + ".png";
    }

    /** Page pageIndex (from 1; below 1 counts as 1) of pageSize items; pageSize below 1 means all. */
    public static <T> List<T> page(List<T> items, int pageIndex, int pageSize) {
        if (pageSize < 1) {
            return new ArrayList<>(items);
        }
        int from = (Math.max(pageIndex, 1) - 1) * pageSize;
        if (from >= items.size()) {
            return new ArrayList<>();
        }
        return new ArrayList<>(items.subList(from, Math.min(from + pageSize, items.size())));
    }

    /** Number of pages of pageSize items (at least 1); pageSize below 1 means one page. */
    public static int pageCount(int itemCount, int pageSize) {
        if (pageSize < 1 || itemCount == 0) {
            return 1;
        }
        return (itemCount + pageSize - 1) / pageSize;
    }
}
