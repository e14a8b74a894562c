// Part of the stand-in for the app's API server (tests and the start command run it on loopback).
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The play screen, from books.json and player.json: 23007 book info, 23005 a chapter by op with
 * its price, 23006 buy or fetch a chapter, 12032 buy chapters by number, 23008 and 12016 subscribe
 * and unsubscribe, 23021 recommendations; and /audio/BOOKID/CHAPTERID.wav, a silent WAV of the
 * chapter's length. A chapter past the book's FreeChapters costs the book's Coin until bought
 * (the user's Bought, as AlbumActions reads it); a purchase takes GiftMoney first, then Money.
 */
public class PlayerActions extends Area {
    /** The balance does not cover the price: the app opens recharge. */
    public static final int NO_BALANCE = 10011;
    /** No chapter before the first or after the last. */
    public static final int NO_CHAPTER = 10001;

    @Override
    public int[] actionIds() {
        return new int[]{23005, 23006, 23007, 23008, 12016, 12032, 23021};
    }

    @Override
    public Reply answer(Call call) throws ApiError {
        JSONObject player = call.data().file("player.json");
        JSONObject book = call.data().book(call, "bookid");
        switch (call.actionId) {
            case 23007:
                return Reply.of(bookInfo(call, book));
            case 23005:
                return Reply.of(chapterByOp(call, book, player));
            case 23006:
                return buy(call, book, player);
            case 12032:
                return buyByNumbers(call, book, player);
            case 23021:
                return Reply.of(recommend(call, book, player));
            default:
                return subscribe(call, book, player);
        }
    }

    /**
     * 23007 (bookid, chapternum or chapterid: the chapter shown, absent or 0 for the first) as
     * detail.model.BookInfo; PageIndex is the catalog page (23004's page size) holding the chapter.
     */
    private JSONObject bookInfo(Call call, JSONObject book) throws ApiError {
        long chapterId = call.intParam("chapternum", 0);
        if (chapterId == 0) {
            chapterId = call.intParam("chapterid", 0);
        }
        int index = chapterId == 0 ? 0 : indexOf(book, chapterId);
        if (index < 0) {
            throw ApiError.badParam("chapternum");
        }
        String bookId = book.getString("BookId");
        JSONArray chapters = book.getJSONArray("Chapters");
        JSONObject chapter = chapters.getJSONObject(index);
        int pageSize = call.data().file("album.json").getIntValue("CatalogPageSize");
        JSONObject info = new JSONObject(true);
        for (String key : new String[]{"BookId", "Name", "Author", "Anchor", "Status", "Coin"}) {
            info.put(key, book.get(key));
        }
        info.put("Cover", StubData.coverPath(bookId));
        info.put("Desc", book.getString("Introduction"));
        info.put("ChapterId", chapter.getLongValue("ChapterId"));
        info.put("ChapterName", chapter.getString("Name"));
        info.put("SoundLength", chapter.getIntValue("Length"));
        info.put("IsSubscribe", call.user().getJSONArray("Shelf").contains(bookId));
        info.put("CatalogUrl", "?actionid=23004&bookid=" + bookId);
        info.put("PageIndex", pageSize < 1 ? 1 : index / pageSize + 1);
        info.put("ChapterNum", chapters.size());
        info.put("LatestChapter", chapters.getJSONObject(chapters.size() - 1).getString("Name"));
        return info;
    }

    /**
     * 23005 (bookid, chapterid, op 0 this chapter, 1 the one before, 2 the one after, placeid) as
     * detail.model.PayInfo. Without chapterid (op 0 only) it is the first chapter still to buy, or
     * the first chapter.
     */
    private JSONObject chapterByOp(Call call, JSONObject book, JSONObject player) throws ApiError {
        int op = call.intParam("op", 0);
        int chapterCount = book.getJSONArray("Chapters").size();
        int index;
        if (call.param("chapterid", null) == null) {
            if (op != 0) {
                throw ApiError.badParam("chapterid");
            }
            index = 0;
            while (index < chapterCount && !AlbumActions.isLocked(call.user(), book, index)) {
                index++;
            }
            if (index == chapterCount) {
                index = 0;
            }
        } else {
            index = chapterIndex(call, book);
        }
        if (op == 1) {
            if (index == 0) {
                throw new ApiError(NO_CHAPTER, player.getString("FirstChapter"));
            }
            index--;
        } else if (op == 2) {
            if (index == chapterCount - 1) {
                throw new ApiError(NO_CHAPTER, player.getString("LastChapter"));
            }
            index++;
        } else if (op != 0) {
            throw ApiError.badParam("op");
        }
        return track(call, book, index);
    }

    /**
     * 23006 (bookid, chapterid, placeid): the chapter as a playable VoiceTrack; when it is locked,
     * the whole album is bought first, for the one price; a balance short of it is refused with
     * NO_BALANCE.
     */
    private Reply buy(Call call, JSONObject book, JSONObject player) throws ApiError {
        int index = chapterIndex(call, book);
        String description = "";
        if (AlbumActions.isLocked(call.user(), book, index)) {
            pay(call.user(), book.getIntValue("Coin"), player);
            for (int i = 0; i < book.getJSONArray("Chapters").size(); i++) {
                markBought(call.user(), book, i);
            }
            description = player.getString("Bought");
        }
        return Reply.of(track(call, book, index)).description(description);
    }

    /**
     * 12032 (bookid, index: chapter numbers from 1, comma separated): buys the locked ones among
     * them in one payment, as album.model.BuyInfo whose DownList holds all of them to download.
     */
    private Reply buyByNumbers(Call call, JSONObject book, JSONObject player) throws ApiError {
        int chapterCount = book.getJSONArray("Chapters").size();
        List<Integer> indexes = new ArrayList<>();
        for (String number : call.param("index").split(",")) {
            try {
                indexes.add(Integer.parseInt(number.trim()) - 1);
            } catch (NumberFormatException e) {
                throw ApiError.badParam("index");
            }
            if (indexes.get(indexes.size() - 1) < 0 || indexes.get(indexes.size() - 1) >= chapterCount) {
                throw ApiError.badParam("index");
            }
        }
        JSONObject user = call.user();
        List<Integer> locked = new ArrayList<>();
        for (int index : indexes) {
            if (AlbumActions.isLocked(user, book, index) && !locked.contains(index)) {
                locked.add(index);
            }
        }
        int price = locked.size() * book.getIntValue("Coin");
        pay(user, price, player);
        for (int index : locked) {
            markBought(user, book, index);
        }
        List<JSONObject> downList = new ArrayList<>();
        for (int index : indexes) {
            downList.add(track(call, book, index));
        }
        JSONObject buyInfo = new JSONObject(true);
        buyInfo.put("DownList", downList);
        buyInfo.put("NeedCoin", String.valueOf(price));
        buyInfo.put("AccountMoney", String.valueOf(user.getIntValue("Money")));
        buyInfo.put("GiftMoney", String.valueOf(user.getIntValue("GiftMoney")));
        buyInfo.put("BookPayType", 0);
        return Reply.of(buyInfo).description(locked.isEmpty() ? "" : player.getString("Bought"));
    }

    /**
     * 23021 (bookid) as detail.model.RecommendList: the books of its category after this one in
     * books.json, in a ring; none for a book alone in its category.
     */
    private JSONObject recommend(Call call, JSONObject book, JSONObject player) {
        JSONArray books = call.data().books();
        int start = books.indexOf(book);
        List<JSONObject> recoms = new ArrayList<>();
        for (int i = 1; i < books.size() && recoms.size() < player.getIntValue("RecommendCount"); i++) {
            JSONObject other = books.getJSONObject((start + i) % books.size());
            if (!other.getString("CategoryId").equals(book.getString("CategoryId"))) {
                continue;
            }
            JSONObject item = new JSONObject(true);
            item.put("BookId", other.getString("BookId"));
            item.put("Cover", StubData.coverPath(other.getString("BookId")));
            item.put("BookName", other.getString("Name"));
            item.put("PlaceId", 0);
            recoms.add(item);
        }
        JSONObject list = new JSONObject(true);
        list.put("Recoms", recoms);
        return list;
    }

    /**
     * 23008 puts the book first on the session user's shelf, 12016 takes it off (bookid, type: "0",
     * a listen book, the only kind the shelf holds).
     */
    private Reply subscribe(Call call, JSONObject book, JSONObject player) throws ApiError {
        if (!"0".equals(call.param("type", ""))) {
            throw ApiError.badParam("type");
        }
        JSONArray shelf = call.user().getJSONArray("Shelf");
        shelf.remove(book.getString("BookId"));
        if (call.actionId == 23008) {
            shelf.add(0, book.getString("BookId"));
            return Reply.empty().description(player.getString("Subscribed"));
        }
        return Reply.empty().description(player.getString("Unsubscribed"));
    }

    /** A chapter as detail.model.PayInfo (a VoiceTrack with its price) for the session user. */
    private JSONObject track(Call call, JSONObject book, int index) throws ApiError {
        JSONObject user = call.user();
        JSONObject chapter = book.getJSONArray("Chapters").getJSONObject(index);
        String bookId = book.getString("BookId");
        boolean locked = AlbumActions.isLocked(user, book, index);
        int price = locked ? book.getIntValue("Coin") : 0;
        JSONObject track = new JSONObject(true);
        track.put("BookId", bookId);
        track.put("BookName", book.getString("Name"));
        track.put("Cover", StubData.coverPath(bookId));
        track.put("Anchor", book.getString("Anchor"));
        track.put("Author", book.getString("Author"));
        track.put("ChapterId", chapter.getLongValue("ChapterId"));
        track.put("Name", chapter.getString("Name"));
        track.put("Length", chapter.getIntValue("Length"));
        // a locked chapter's audio address is given only once it is bought
        track.put("Url", locked ? "" : audioPath(bookId, chapter.getLongValue("ChapterId")));
        track.put("PlaceId", call.intParam("placeid", 0));
        track.put("playType", 0);
        track.put("NeedConfirm", locked);
        track.put("NeedRecharge", locked && user.getIntValue("Money") + user.getIntValue("GiftMoney") < price);
        track.put("NeedCoin", price);
        track.put("AccountMoney", user.getIntValue("Money"));
        track.put("GiftMoney", user.getIntValue("GiftMoney"));
        return track;
    }

    /** The index of the chapter named by the chapterid param; missing or not in the book is BAD_PARAM. */
    private static int chapterIndex(Call call, JSONObject book) throws ApiError {
        int index;
        try {
            index = indexOf(book, Long.parseLong(call.param("chapterid")));
        } catch (NumberFormatException e) {
            index = -1;
        }
        if (index < 0) {
            throw ApiError.badParam("chapterid");
        }
        return index;
    }

    private static int indexOf(JSONObject book, long chapterId) {
        JSONArray chapters = book.getJSONArray("Chapters");
        for (int i = 0; i < chapters.size(); i++) {
            if (chapters.getJSONObject(i).getLongValue("ChapterId") == chapterId) {
                return i;
            }
        }
        return -1;
    }

    /** Takes price from GiftMoney first, then Money; refuses with NO_BALANCE when both fall short. */
    private static void pay(JSONObject user, int price, JSONObject player) throws ApiError {
        int gift = user.getIntValue("GiftMoney");
        int money = user.getIntValue("Money");
        if (gift + money < price) {
            throw new ApiError(NO_BALANCE, player.getString("NoBalance"));
        }
        int fromGift = Math.min(gift, price);
        user.put("GiftMoney", gift - fromGift);
        user.put("Money", money - (price - fromGift));
    }

    private static void markBought(JSONObject user, JSONObject book, int index) {
        JSONObject bought = user.getJSONObject("Bought");
        if (bought == null) {
            bought = new JSONObject(true);
            user.put("Bought", bought);
        }
        JSONArray chapterIds = bought.getJSONArray(book.getString("BookId"));
        if (chapterIds == null) {
            chapterIds = new JSONArray();
            bought.put(book.getString("BookId"), chapterIds);
        }
        chapterIds.add(book.getJSONArray("Chapters").getJSONObject(index).getLongValue("ChapterId"));
    }

    /** The server path of a chapter's audio. */
    public static String audioPath(String bookId, long chapterId) {
        return "/audio/" + bookId + "/" + chapterId + ".wav";
    }

    @Override
    public void addContexts(final StubServer server) {
        server.addContext("/audio/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serveAudio(server.data(), exchange);
            }
        });
    }

    /**
     * GET /audio/BOOKID/CHAPTERID.wav: a silent 8-bit mono WAV (player.json SampleRate) of the
     * chapter's Length seconds, made on request; "Range: bytes=N-" gives 206 with the bytes from N
     * on. A client may hang up once it has what it wants (the player reads the header only).
     */
    private static void serveAudio(StubData data, HttpExchange exchange) {
        try {
            String[] parts = exchange.getRequestURI().getPath().substring("/audio/".length()).split("/");
            JSONObject book = parts.length == 2 && parts[1].endsWith(".wav") ? data.findBook(parts[0]) : null;
            int index = -1;
            if (book != null) {
                try {
                    index = indexOf(book, Long.parseLong(parts[1].substring(0, parts[1].length() - 4)));
                } catch (NumberFormatException e) {
                    index = -1;
                }
            }
            if (index < 0) {
                exchange.sendResponseHeaders(404, -1);
                return;
            }
            int seconds = book.getJSONArray("Chapters").getJSONObject(index).getIntValue("Length");
            byte[] wav = silentWav(seconds, data.file("player.json").getIntValue("SampleRate"));
            String range = exchange.getRequestHeaders().getFirst("Range");
            int from = 0;
            boolean partial = range != null && range.matches("bytes=\\d+-");
            if (partial) {
                long start = Long.parseLong(range.substring(6, range.length() - 1));
                if (start >= wav.length) {
                    exchange.getResponseHeaders().set("Content-Range", "bytes */" + wav.length);
                    exchange.sendResponseHeaders(416, -1);
                    return;
                }
                from = (int) start;
                exchange.getResponseHeaders().set("Content-Range",
                        "bytes " + from + "-" + (wav.length - 1) + "/" + wav.length);
            }
            exchange.getResponseHeaders().set("Content-Type", "audio/wav");
            exchange.getResponseHeaders().set("Accept-Ranges", "bytes");
            exchange.sendResponseHeaders(partial ? 206 : 200, wav.length - from);
            OutputStream out = exchange.getResponseBody();
            out.write(wav, from, wav.length - from);
            out.close();
        } catch (IOException e) {
            // the client hung up before the end
        } finally {
            exchange.close();
        }
    }

    /** RIFF/WAVE with the fmt chunk before the data chunk; 8-bit silence is 0x80. */
    static byte[] silentWav(int seconds, int sampleRate) {
        int dataSize = seconds * sampleRate;
        byte[] wav = new byte[44 + dataSize];
        Arrays.fill(wav, 44, wav.length, (byte) 0x80);
        putText(wav, 0, "RIFF");
        putInt(wav, 4, 36 + dataSize);
        putText(wav, 8, "WAVE");
        putText(wav, 12, "fmt ");
        putInt(wav, 16, 16);
        wav[20] = 1;                    // PCM
        wav[22] = 1;                    // mono
        putInt(wav, 24, sampleRate);
        putInt(wav, 28, sampleRate);    // byte rate: one byte a sample
        wav[32] = 1;                    // block align
        wav[34] = 8;                    // bits a sample
        putText(wav, 36, "data");
        putInt(wav, 40, dataSize);
        return wav;
    }

    private static void putText(byte[] bytes, int offset, String text) {
        for (int i = 0; i < text.length(); i++) {
            bytes[offset + i] = (byte) text.charAt(i);
        }
    }

    private static void putInt(byte[] bytes, int offset, int value) {
        for (int i = 0; i < 4; i++) {
            bytes[offset + i] = (byte) (value >> (8 * i));
        }
    }
}
