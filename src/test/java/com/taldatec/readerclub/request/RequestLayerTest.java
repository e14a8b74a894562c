/*
 * Runs real request objects against the stub server and checks what reaches their callbacks. The
 * send helper executes one request and records either the typed reply or the RequestError in an
 * Outcome. It then waits until one of the two is set. The tests cover the session id going back
 * with the next request, failures carrying their code into onFailure, and a raw URL request parsed
 * into the reply type its actionid names.
 */
package com.taldatec.readerclub.request;

import com.alibaba.fastjson.JSONArray;
import com.taldatec.callback.JsonResponseCallback;
import com.taldatec.config.ResultCodes;
import com.taldatec.download.request.HttpRequest;
import com.taldatec.net.core.error.RequestError;
import com.taldatec.readerclub.AppTestBase;
import com.taldatec.readerclub.account.UserInfoRequest;
import com.taldatec.readerclub.album.model.ChapterList;
import com.taldatec.readerclub.db.User;
import com.taldatec.readerclub.mine.request.UpdateUserInfoRequest;
import com.taldatec.readerclub.protocol.Responses;
import com.taldatec.request.UrlRequest;
import com.taldatec.util.SessionIdStore;

import org.junit.Test;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The request layer against the stub server: typed replies, the session, and the failures that
 * reach onFailure.
 */
public class RequestLayerTest extends AppTestBase {

    /** What reached the callback of one request. */
    private static class Outcome<T> {
        /**
         * Set only by onSuccess; while both fields are null, the callback has not run yet.
         */
        T reply;
        RequestError error;
    }

    /**
     * T is fixed by what the caller assigns the result to, not by the request; the URL test uses
     * Object and checks the reply's runtime type instead.
     */
    @SuppressWarnings("unchecked")
    private static <T> Outcome<T> send(HttpRequest request) {
        final Outcome<T> outcome = new Outcome<>();
        request.execute(new JsonResponseCallback<T>() {
            @Override
            public void onSuccess(T result) {
                outcome.reply = result;
            }

            @Override
            public void onFailure(RequestError error) {
                outcome.error = error;
            }
        });
        // Ends as soon as either field is non-null, so a success that delivered null would not
        // count as an answer.
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return outcome.reply != null || outcome.error != null;
            }
        });
        return outcome;
    }

    @Test
    public void roundTripIntoTypedReplyKeepsTheSession() {
        Outcome<Responses.UserInfoResponse> first = send(new UserInfoRequest());
        // The user info reply carries its user as the first element of the response object list.
        User user = first.reply.getResponseObject().get(0);
        // The sid stored by this round trip names the session on the stub server, whose account
        // must match the parsed user.
        String sid = SessionIdStore.loadSid();
        assertEquals(server.users().sessionUser(sid).getString("Account"), user.getAccount());

        // The stored sid goes back with the next request: same session, same account.
        Outcome<Responses.UserInfoResponse> second = send(new UserInfoRequest());
        assertEquals(user.getUserId(), second.reply.getResponseObject().get(0).getUserId());
        assertEquals(sid, SessionIdStore.loadSid());
    }

    @Test
    public void failuresReachOnFailureWithTheirCode() {
        // A refusal's code and message reach onFailure as the server sent them, and no reply is
        // set.
        Outcome<Object> refused = send(new UpdateUserInfoRequest("no-address"));
        assertNull(refused.reply);
        assertEquals(400, refused.error.code);
        assertEquals("参数错误：email", refused.error.message);

        // A URL whose actionid the server does not serve reports 404 in error.code.
        assertEquals(404, send(new UrlRequest(server.getBaseUrl() + "?actionid=1")).error.code);

        // With the server stopped there is no HTTP answer at all, so the layer reports
        // ResultCodes.NETWORK_ERROR instead of a status code.
        server.stop();
        Outcome<Object> down = send(new UserInfoRequest());
        assertEquals(ResultCodes.NETWORK_ERROR, down.error.code);
    }

    @Test
    public void routedUrlRequestIsParsedByItsActionId() {
        // A catalog URL as the album reply gives it; the added page replaces the URL's own.
        UrlRequest request = new UrlRequest(server.getBaseUrl() + "?actionid=23004&bookid=1005&pageindex=1");
        request.addParam("pageindex", "2");
        Outcome<Object> outcome = send(request);
        // The request names no reply type; actionid 23004 alone makes the layer build a
        // ChapterListResponse.
        assertTrue(outcome.reply instanceof Responses.ChapterListResponse);
        ChapterList page = ((Responses.ChapterListResponse) outcome.reply).getResponseObject().get(0);
        // Pages count from 1, so page 1 holds chapters 0 to pageSize-1 and page 2 starts at
        // chapters[pageSize]. With a CatalogPageSize of 20, for example, the first item of page 2
        // is the chapter at index 20.
        int pageSize = server.data().file("album.json").getIntValue("CatalogPageSize");
        JSONArray chapters = server.data().findBook("1005").getJSONArray("Chapters");
        assertEquals(chapters.getJSONObject(pageSize).getLongValue("ChapterId"), page.getItems().get(0).getChapterId());
    }
}
