/*
 * Drives EntranceActivity through Robolectric's ActivityController. startSplash answers the
 * splash's permission request by hand, granting or denying and then delivering the result. The
 * tests check the forward to MainActivity against elapsed time: nothing by 900 ms, done by 1100 ms
 * after a grant. They also check that back, destruction or a denial keep it from happening, and
 * that a grant made in settings is caught on the next resume. Started intents are read from the
 * splash's shadow, where each getNextStartedActivity call consumes one in order.
 */
package com.taldatec.readerclub.start;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;

import com.solrovia.commonlib.CommonLib;
import com.solrovia.commonlib.utils.PermissionHelper;
import com.taldatec.readerclub.AppTestBase;
import com.taldatec.readerclub.EntranceActivity;
import com.taldatec.readerclub.MainActivity;
import com.taldatec.readerclub.R;
import com.taldatec.readerclub.bridge.ReaderClubBridge;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start: the splash asks for the permissions, initializes once granted and forwards the launch
 * intent to MainActivity; a denial shows PermissionDialog.
 */
public class AppStartTest extends AppTestBase {

    /** Starts the splash and answers its permission request with grant or denial. */
    private static ActivityController<EntranceActivity> startSplash(Intent launch, boolean grant) {
        // setup() runs create, start and resume, so the splash has already asked for its
        // permissions when this returns.
        ActivityController<EntranceActivity> controller = Robolectric.buildActivity(EntranceActivity.class, launch).setup();
        // The request's code and permission list are handed back unchanged in the result below.
        ShadowActivity.PermissionsRequest request = shadowOf(controller.get()).getLastRequestedPermission();
        // Drops the system prompt's own intent.
        shadowOf(controller.get()).getNextStartedActivity();
        // A new int array is all zeros, and PERMISSION_GRANTED is 0, so the grant path needs no
        // fill; only the denial path sets every entry.
        int[] results = new int[request.requestedPermissions.length];
        if (grant) {
            // The grant is also registered with the shadow application, so later permission checks
            // by the app see it, not only the result callback.
            shadowOf(app()).grantPermissions(request.requestedPermissions);
        } else {
            Arrays.fill(results, PackageManager.PERMISSION_DENIED);
        }
        // The result is delivered by hand with the request's own code, so the splash matches it to
        // the request it made.
        controller.get().onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        return controller;
    }

    @Test
    public void splashForwardsLaunchIntentToMain() {
        assertTrue(CommonLib.router instanceof ReaderClubBridge);
        // The extra checks that the launch intent's extras, not just its target, reach
        // MainActivity.
        Intent launch = launchIntent().putExtra(MainActivity.ENTRANCE_INDEX_KEY, 2);
        EntranceActivity splash = startSplash(launch, true).get();
        ShadowActivity shadow = shadowOf(splash);
        // Nothing is started by 900 ms, but the forward has happened by 1100 ms, bounding the
        // splash delay between the two.
        idle(900);
        assertNull(shadow.getNextStartedActivity());
        idle(200);
        Intent next = shadow.getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(Intent.ACTION_MAIN, next.getAction());
        assertEquals(2, next.getIntExtra(MainActivity.ENTRANCE_INDEX_KEY, -1));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void backOnSplashBeforeForwardLeavesApp() {
        ActivityController<EntranceActivity> controller = startSplash(launchIntent(), true);
        idle(500);
        // Back at 500 ms, before the forward is due, finishes the splash.
        controller.get().onBackPressed();
        assertTrue(controller.get().isFinishing());
        // After destruction, waiting past the usual delay still starts nothing, so the pending
        // forward no longer fires.
        controller.pause().stop().destroy();
        idle(1100);
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
    }

    @Test
    public void deniedShowsDialogWhoseCancelFinishes() {
        EntranceActivity splash = startSplash(launchIntent(), false).get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // While denied, no forward happens even after the normal delay.
        idle(1100);
        assertNull(shadowOf(splash).getNextStartedActivity());
        dialog.findViewById(R.id.btn_cancel).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void grantInSettingsIsCaughtOnResume() {
        ActivityController<EntranceActivity> controller = startSplash(launchIntent(), false);
        ShadowActivity shadow = shadowOf(controller.get());
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_setting).performClick();
        // The settings button opens this app's details page, named by a package: URI.
        Intent settings = shadow.getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + app().getPackageName(), settings.getDataString());

        // Back from settings without the grant: still waiting.
        controller.pause().resume();
        // Resuming without the grant keeps the dialog up and starts nothing.
        idle(1100);
        assertTrue(dialog.isShowing());
        assertNull(shadow.getNextStartedActivity());

        // Granted outside the app, as if in settings; the next resume must close the dialog, and
        // MainActivity follows after the usual delay.
        shadowOf(app()).grantPermissions(PermissionHelper.permissions);
        controller.pause().resume();
        assertFalse(dialog.isShowing());
        idle(1100);
        assertEquals(MainActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
    }
}
