/*
 * Checks the start's requests against the stub server. The app config reply is stored under
 * CONFIG_DATA and its PayConfigVersion is copied into the static PayConfig.configVersion. The user
 * sync stores the session's account, and profile updates change the server record until a new sync
 * brings them back. Each test seeds any static pay state first and then waits with waitUntil for
 * the asynchronous result before asserting.
 */
package com.taldatec.readerclub.request;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.solrovia.commonlib.CommonLib;
import com.taldatec.bridge.changdupay.core.net.PayConfig;
import com.taldatec.bridge.changdupay.util.PayConfigManager;
import com.taldatec.callback.JsonResponseCallback;
import com.taldatec.net.core.error.RequestError;
import com.taldatec.readerclub.AppTestBase;
import com.taldatec.readerclub.account.AccountApi;
import com.taldatec.readerclub.album.AlbumDetailActivity;
import com.taldatec.readerclub.config.AppConfig;
import com.taldatec.readerclub.config.PayInitializer;
import com.taldatec.readerclub.db.User;
import com.taldatec.readerclub.db.UserDbManager;
import com.taldatec.readerclub.protocol.Responses;
import com.taldatec.util.SessionIdStore;

import org.junit.Test;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The requests the start sends: the app config (23020) that starts the pay SDK, and the user sync
 * (1001) with profile changes sent as headers (30011).
 */
public class StartRequestsTest extends AppTestBase {

    /**
     * Returns null until something is stored under CONFIG_DATA, which the tests use as the sign
     * that the config reply was handled.
     */
    private static AppConfig savedConfig() {
        return UserDbManager.getInstance().getObject("CONFIG_DATA", AppConfig.class);
    }

    @Test
    public void configAtStartIsSavedAndStartsPay() {
        // Seeds a known value in the static field that the start is expected to overwrite.
        PayConfig.configVersion = "1";
        Activity main = startApp(launchIntent());
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return savedConfig() != null;
            }
        });
        // Expected values come from the stub server's own shell.json, so the test follows the
        // served data rather than fixed literals.
        JSONObject served = server.data().file("shell.json").getJSONObject("Config");
        assertEquals(served.getString("PayConfigVersion"), savedConfig().getPayConfigVersion());
        assertEquals(served.getString("PayConfigVersion"), PayConfig.configVersion);

        // The bridge reads the config PayInitializer saved: the listen URL opens its album.
        CommonLib.router.openListen(main);
        Intent listen = shadowOf(main).getNextStartedActivity();
        assertEquals(AlbumDetailActivity.class.getName(), listen.getComponent().getClassName());
        // The config holds the listen path; the bridge prefixes the server base URL and passes the
        // result as the URL extra.
        assertEquals(server.getBaseUrl() + served.getString("ListenUrl"), listen.getStringExtra("URL"));
    }

    @Test
    public void configFailureStartsPayWithTheCurrentVersion() {
        // Seeds a version and an empty pay config, so the wait below can end only once loading
        // after the failed request has filled the items.
        PayConfig.configVersion = "7";
        PayConfigManager.getInstance().config = new com.taldatec.bridge.changdupay.util.PayConfig();
        // Stopping the server makes the config request fail, taking PayInitializer.loadConfig's
        // failure path.
        server.stop();
        PayInitializer.loadConfig();
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !PayConfigManager.getInstance().config.items.isEmpty();
            }
        });
        // The seeded version is kept and nothing is stored, so pay started from the current
        // version alone.
        assertEquals("7", PayConfig.configVersion);
        assertNull(savedConfig());
    }

    @Test
    public void userSyncSavesTheUserAndChangesTravelAsHeaders() {
        startApp(launchIntent());
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return UserDbManager.getInstance().getCurrentUser() != null;
            }
        });
        // The object is the server's live record for the session, so the updates made later are
        // visible in it without another lookup.
        JSONObject account = server.users().sessionUser(SessionIdStore.loadSid());
        assertEquals(account.getString("Account"), UserDbManager.getInstance().getCurrentUser().getAccount());

        // An array lets the anonymous callback raise a count the test reads. onFailure does
        // nothing, so a failed update leaves the wait below running.
        final int[] done = new int[1];
        JsonResponseCallback<Responses.UpdateUserResponse> callback = new JsonResponseCallback<Responses.UpdateUserResponse>() {
            @Override
            public void onSuccess(Responses.UpdateUserResponse result) {
                done[0]++;
            }

            @Override
            public void onFailure(RequestError error) {
            }
        };
        // Both updates share one callback, and the wait ends only after two successes, in either
        // order.
        AccountApi.updateNickname("夜读人", callback);
        AccountApi.updateGender(2, callback);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return done[0] == 2;
            }
        });
        assertEquals("夜读人", account.getString("NickName"));
        assertEquals(2, account.getIntValue("Sex"));

        // A fresh sync pulls the changed server record into the stored user; the wait ends once
        // both the nickname and the sex match.
        AccountApi.syncUserInfo();
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                User user = UserDbManager.getInstance().getCurrentUser();
                return "夜读人".equals(user.getNickName()) && user.getSex() == 2;
            }
        });
    }
}
