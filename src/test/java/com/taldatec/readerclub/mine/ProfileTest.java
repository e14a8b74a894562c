/*
 * Tests editing the nickname, gender and avatar from the user screen reached through the mine
 * tab's header. Nickname and gender are edited in dialogs that tapForDialog returns as the latest
 * shown, and the result is awaited on the screen's text with waitText, then checked in the stored
 * user. For the avatar the test plays the gallery and the crop app itself: it pops each
 * activity-for-result request from the shadow, writes a small PNG where the request expects one,
 * and delivers RESULT_OK. The upload is done once the stored user's head image URL is non-empty,
 * and the image is loaded once Glide has set it into the header view.
 */
package com.taldatec.readerclub.mine;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.TransitionDrawable;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.taldatec.readerclub.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Editing the nickname, gender and avatar on the user screen.
 */
public class ProfileTest extends AccountTestBase {

    private UserInforActivity openUserScreen() {
        Activity main = openMineTab();
        return tapOpens(main, R.id.mine_header_layout);
    }

    /**
     * The click has to show its dialog synchronously, or the dialog returned would be an older
     * one.
     */
    private static Dialog tapForDialog(Activity activity, int viewId) {
        activity.findViewById(viewId).performClick();
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Polls until the view shows the text, as the screen updates only after the server answers.
     */
    private static void waitText(final Activity activity, final int viewId, final String text) {
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(text(activity, viewId));
            }
        });
    }

    @Test
    public void editNicknameAndGender() {
        UserInforActivity info = openUserScreen();
        Dialog nickname = tapForDialog(info, R.id.rl_nickname);
        ((EditText) nickname.findViewById(R.id.edit_name)).setText("新名字");
        nickname.findViewById(R.id.dialog_positive).performClick();
        waitText(info, R.id.tv_nickname, "新名字");

        // Choosing "girl" shows the sex_femal text and stores gender 2.
        tapForDialog(info, R.id.rl_sex).findViewById(R.id.girl).performClick();
        waitText(info, R.id.tv_sex, info.getString(R.string.sex_femal));
        assertEquals("新名字", storedUser().getNickName());
        assertEquals(2, storedUser().getSex());
    }

    @Test
    public void emptyNicknameIsRefusedAndGenderCancelCloses() {
        UserInforActivity info = openUserScreen();
        Dialog nickname = tapForDialog(info, R.id.rl_nickname);
        ((EditText) nickname.findViewById(R.id.edit_name)).setText("  ");
        nickname.findViewById(R.id.dialog_positive).performClick();
        assertEquals(info.getString(R.string.user_nickname_null), toast());
        assertTrue(nickname.isShowing());

        Dialog gender = tapForDialog(info, R.id.rl_sex);
        gender.findViewById(R.id.dialog_negative).performClick();
        assertFalse(gender.isShowing());
    }

    @Test
    public void pickAndUploadAnAvatar() throws Exception {
        UserInforActivity info = openUserScreen();
        // The picture row in the head dialog starts the gallery for a result.
        tapForDialog(info, R.id.rl_head).findViewById(R.id.user_header_piclayout).performClick();

        // The gallery answers with a small image; the crop app writes its output where asked.
        File picked = writeImage(new File(info.getCacheDir(), "picked.png"));
        ShadowActivity shadow = shadowOf(info);
        ShadowActivity.IntentForResult gallery = shadow.getNextStartedActivityForResult();
        // Delivering the gallery result with the picked file's URI makes the screen request a crop
        // next.
        shadow.receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        ShadowActivity.IntentForResult crop = shadow.getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        // The crop request names its output file; the test writes an image there, since no real
        // crop app runs.
        Uri output = crop.intent.getParcelableExtra("output");
        writeImage(new File(output.getPath()));
        // The crop result carries no data, so the screen reads the file it named as output.
        shadow.receiveResult(crop.intent, Activity.RESULT_OK, null);

        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return storedUser().getUserHeadImg().length() > 0;
            }
        });
        // The stored URL is built from the test server root and the user's id, which shows that
        // the upload reached the server.
        assertEquals(server.getRootUrl() + "/img/avatar/" + storedUser().getUserId() + ".png",
                storedUser().getUserHeadImg());
        final ImageView header = (ImageView) info.findViewById(R.id.iv_header);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Glide fades from the placeholder to the loaded picture.
                return header.getDrawable() instanceof TransitionDrawable
                        && ((TransitionDrawable) header.getDrawable()).getDrawable(1) instanceof GlideDrawable;
            }
        });
    }

    @Test
    public void aMissingCropAppIsSaid() throws Exception {
        UserInforActivity info = openUserScreen();
        tapForDialog(info, R.id.rl_head).findViewById(R.id.user_header_piclayout).performClick();

        // The gallery answers, but no app on the device takes the crop.
        File picked = writeImage(new File(info.getCacheDir(), "picked.png"));
        ShadowActivity shadow = shadowOf(info);
        ShadowActivity.IntentForResult gallery = shadow.getNextStartedActivityForResult();
        // With activity checking on, Robolectric treats the crop intent as unresolvable; it is
        // turned on after the gallery request is popped so that only the crop start is affected.
        shadowOf(info.getApplication()).checkActivities(true);
        shadow.receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        // The screen answers a missing crop app with the crop_no_installed toast.
        assertEquals(info.getString(R.string.crop_no_installed), toast());
    }

    private static File writeImage(File file) throws Exception {
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        // A 40 by 40 ARGB bitmap compressed as PNG is enough for a real image file.
        Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return file;
    }
}
