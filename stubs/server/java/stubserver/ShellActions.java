// Part of the stand-in for the app's API server (tests and the start command run it on loopback).
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Start and main screens, from shell.json: 23020 app config, 22002 main tabs, 23000 home cards,
 * 23009 the user's bookshelf. Also serves the pictures under /img/.
 */
public class ShellActions extends Area {
    /** Placeholder picture per kind of /img/ path: width, height, colour. */
    private static final Map<String, int[]> IMAGE_KINDS = new HashMap<>();

    static {
        IMAGE_KINDS.put("cover", new int[]{90, 120, 0x8fb8de});
        IMAGE_KINDS.put("banner", new int[]{360, 160, 0x32a6ff});
        IMAGE_KINDS.put("category", new int[]{48, 48, 0xf5a623});
        IMAGE_KINDS.put("topic", new int[]{360, 200, 0x7ed321});
        IMAGE_KINDS.put("avatar", new int[]{48, 48, 0xbbbbbb});
    }

    private final Map<String, byte[]> images = new HashMap<>();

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

    /** Serves /img/KIND/NAME.png (cover, banner, category, topic, avatar) as a plain picture. */
    @Override
    public void addContexts(StubServer server) {
        server.addContext("/img/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String[] parts = exchange.getRequestURI().getPath().split("/");
                byte[] png = parts.length == 4 && parts[3].endsWith(".png") ? image(parts[2]) : null;
                if (png == null) {
                    exchange.sendResponseHeaders(404, -1);
                    exchange.close();
                    return;
                }
                exchange.getResponseHeaders().set("Content-Type", "image/png");
                exchange.sendResponseHeaders(200, png.length);
                OutputStream out = exchange.getResponseBody();
                out.write(png);
                out.close();
            }
        });
    }

    /** The placeholder PNG of a kind, or null for an unknown kind. */
    private synchronized byte[] image(String kind) throws IOException {
        int[] spec = IMAGE_KINDS.get(kind);
        if (spec == null) {
            return null;
        }
        byte[] png = images.get(kind);
        if (png == null) {
            BufferedImage image = new BufferedImage(spec[0], spec[1], BufferedImage.TYPE_INT_RGB);
            for (int y = 0; y < spec[1]; y++) {
                for (int x = 0; x < spec[0]; x++) {
                    image.setRGB(x, y, spec[2]);
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "png", out);
            png = out.toByteArray();
            images.put(kind, png);
        }
        return png;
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

    /** A book as a shelf item (bookstore.model.BookItem); a book's own "Cover" replaces the served one. */
    private JSONObject shelfItem(JSONObject book) {
        JSONArray chapters = book.getJSONArray("Chapters");
        JSONObject item = new JSONObject(true);
        item.put("BookId", book.getString("BookId"));
        item.put("Cover", book.containsKey("Cover") ? book.getString("Cover") : StubData.coverPath(book.getString("BookId")));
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
