/*
 * Runs the dialogs that change the user's avatar, nickname or gender. Each change is sent through
 * AccountApi, the returned user is saved, and progress goes to an optional AvatarCallback tagged
 * with the matching TYPE_ constant. The avatar flow spans several activity results:
 * showHeaderDialog opens the gallery or camera, the host forwards results to handleActivityResult,
 * and that method starts the system crop and, once the crop returns, uploads the cropped file on a
 * worker thread. The path of the pending image lives in tempPath, which survives recreation when
 * saveInstanceState's Bundle is passed back into the constructor.
 */
package com.taldatec.readerclub.avatar;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.solrovia.commonlib.ui.dialog.CommonDialog;
import com.solrovia.commonlib.utils.CacheDirs;
import com.solrovia.commonlib.utils.DeviceUtils;
import com.solrovia.commonlib.utils.TextHelper;
import com.taldatec.bridge.changdupay.util.BitmapFileUtil;
import com.taldatec.callback.JsonResponseCallback;
import com.taldatec.net.core.error.RequestError;
import com.taldatec.util.ResponseChecker;
import com.taldatec.readerclub.R;
import com.taldatec.readerclub.account.AccountApi;
import com.taldatec.readerclub.db.User;
import com.taldatec.readerclub.db.UserDbManager;
import com.taldatec.readerclub.mine.request.UpdateUserInfoRequest;
import com.taldatec.readerclub.protocol.Responses;
import com.taldatec.readerclub.util.BitmapUtils;

import java.io.File;

/**
 * 用户头像/昵称/性别更改
 */

public class AvatarPicker {
    /**
     * Type codes passed to AvatarCallback to say which upload started, succeeded or failed.
     */
    public static final int TYPE_AVATAR = 0x01;
    public static final int TYPE_NICKNAME = 0x02;
    public static final int TYPE_GENDER = 0x03;
    /**
     * Target size used when saveAvatarBitmap takes a bitmap from intent extras.
     */
    public static final int AVATAR_WIDTH = 120;
    public static final int AVATAR_HEIGHT = 120;
    /**
     * Request codes the host must route back into handleActivityResult; they share its
     * request-code space, so its own codes must differ.
     */
    private final int REQUEST_PICK = 10;
    private final int REQUEST_CAMERA = 11;
    private final int REQUEST_CROP = 12;
    private static final String JPG_SUFFIX = ".jpg";
    /**
     * Path of the image being produced: first the camera output, then the crop output; restored
     * from the "headerUrl" key after recreation.
     */
    private String tempPath;
    private Activity activity;
    private AvatarCallback callback;

    /**
     * A non-null saved state restores tempPath, so a camera or crop result that arrives after the
     * Activity was recreated can still find its file.
     */
    public AvatarPicker(Activity activity, Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            tempPath = savedInstanceState.getString("headerUrl");
        }
        this.activity = activity;
    }

    //更新头像
    public void showHeaderDialog() {
        final CommonDialog dialog = new CommonDialog.Builder(activity)
                .create();

        final View itemView = LayoutInflater.from(activity).inflate(R.layout.user_header_item, null);
        dialog.setCustomView(itemView);
        RelativeLayout camara = (RelativeLayout) itemView.findViewById(R.id.user_header_camaralayout);
        RelativeLayout pic = (RelativeLayout) itemView.findViewById(R.id.user_header_piclayout);
        pic.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Each option closes the dialog before it launches the picker.
                dialog.dismiss();
                openGallery();
            }
        });
        camara.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                openCamera();
            }
        });
        dialog.setNegativeButton(activity.getString(R.string.cancel), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        // If the Activity is already finishing, the dialog is never shown.
        if (!activity.isFinishing()) {
            dialog.show();
        }
    }

    //更新昵称
    public void showNicknameDialog() {
        // With no stored user, the field starts empty.
        User user = UserDbManager.getInstance().getCurrentUser();
        String oldName = "";
        if (user != null) {
            oldName = TextHelper.toDisplayText(user.getNickName());
        }
        View itemView = LayoutInflater.from(activity).inflate(R.layout.update_name_item, null);
        CommonDialog.Builder builder = new CommonDialog.Builder(activity);
        builder.setTitle(R.string.user_nickname_edit);
        EditText editText = (EditText) itemView.findViewById(R.id.edit_name);
        editText.setHint(R.string.user_nickname_tip);
        editText.setText(oldName);
        editText.setSelection((oldName.length() > editText.getMaxEms()) ? editText.getMaxEms() : oldName.length());
        builder.setCustomView(itemView);
        builder.setPositiveButton(R.string.common_btn_confirm, new DialogInterface.OnClickListener() {
                    String input = "";

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (editText != null) {
                            input = editText.getText().toString().trim();
                            // Blank or whitespace-only input shows a toast and returns before the
                            // dismiss call below.
                            if (TextHelper.isEmpty(input)) {
                                Toast.makeText(activity, activity.getResources().getString(R.string.user_nickname_null), Toast.LENGTH_SHORT).show();
                                return;
                            }
                            // onUploadStart fires before the request is sent; onUploadSuccess
                            // follows only when the first returned user is non-null, while an
                            // empty response or a request failure reports onUploadFailed.
                            if (callback != null) callback.onUploadStart(TYPE_NICKNAME);
                            AccountApi.updateNickname(input, new JsonResponseCallback<Responses.UpdateUserResponse>() {
                                @Override
                                public void onSuccess(Responses.UpdateUserResponse response) {
                                    if (!ResponseChecker.isEmptyResponse(response)) {
                                        User user = response.getResponseObject().get(0);
                                        if (user != null) {
                                            // The server's copy replaces the local user, so
                                            // UserDbManager readers see the new nickname before
                                            // the callback runs.
                                            UserDbManager.getInstance().saveUser(user);
                                            //保存到数据库
                                            if (callback != null)
                                                callback.onUploadSuccess(TYPE_NICKNAME);
                                        }
                                    } else {
                                        if (callback != null) callback.onUploadFailed(TYPE_NICKNAME);
                                    }
                                }

                                @Override
                                public void onFailure(RequestError error) {
                                    if (callback != null) callback.onUploadFailed(TYPE_NICKNAME);
                                }
                            });
                        }
                        dialog.dismiss();
                    }
                }
        );

        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        });


        CommonDialog dialog = builder.create();
        if (!activity.isFinishing()) {
            dialog.show();
        }
    }

    //更新性别
    public void showGenderDialog() {
        // 3 表示未选择性别
        final int[] selected = {3};
        final CommonDialog dialog = new CommonDialog.Builder(activity)
                .create();

        final View itemView = LayoutInflater.from(activity).inflate(R.layout.usermanager_data_sex_dialog_item, null);
        dialog.setCustomView(itemView);
        dialog.setNegativeButton(activity.getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        RelativeLayout boy = (RelativeLayout) itemView.findViewById(R.id.boy);
        RelativeLayout girl = (RelativeLayout) itemView.findViewById(R.id.girl);
        boy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap records the choice and then dismisses; the upload itself happens in the
                // dismiss listener.
                selected[0] = UpdateUserInfoRequest.SEX_MALE;
                dialog.dismiss();
            }
        });
        girl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selected[0] = UpdateUserInfoRequest.SEX_FEMALE;
                dialog.dismiss();
            }
        });
        // Runs on every dismissal, including cancel and back, so the value 3 decides what happens:
        // a dismissal without a choice leaves it at 3 and sends nothing.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (selected[0] != 3) {
                    if (callback != null) callback.onUploadStart(TYPE_GENDER);
                    // Here selected[0] holds one of UpdateUserInfoRequest's sex constants.
                    AccountApi.updateGender(selected[0], new JsonResponseCallback<Responses.UpdateUserResponse>() {
                        @Override
                        public void onSuccess(Responses.UpdateUserResponse response) {
                            if (!ResponseChecker.isEmptyResponse(response)) {
                                User user = response.getResponseObject().get(0);
                                if (user != null) {
                                    UserDbManager.getInstance().saveUser(user);
                                    if (callback != null) callback.onUploadSuccess(TYPE_GENDER);
                                }
                            } else {
                                if (callback != null) callback.onUploadFailed(TYPE_GENDER);
                            }
                        }

                        @Override
                        public void onFailure(RequestError error) {
                            if (callback != null) callback.onUploadFailed(TYPE_GENDER);
                        }
                    });
                }
            }
        });

        if (!activity.isFinishing()) {
            dialog.show();
        }
    }

    /**
     * 从相册选择图片
     */
    private void openGallery() {
        try {
            // This name is replaced in handleActivityResult once the pick returns; the picked
            // image is read from the returned URI, not from this path.
            tempPath = createTempFileName(System.currentTimeMillis());
            Intent openAlbumIntent = new Intent();
            // From KitKat on the document picker is used, and older versions fall back to
            // ACTION_PICK; both are limited to images.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                openAlbumIntent.setAction(Intent.ACTION_OPEN_DOCUMENT);
            } else {
                openAlbumIntent.setAction(Intent.ACTION_PICK);
            }
            openAlbumIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            activity.startActivityForResult(openAlbumIntent, REQUEST_PICK);

        } catch (Exception e) {
            // Any failure to start the picker, such as no app handling the intent, ends in this
            // toast.
            Toast.makeText(activity, activity.getResources().getString(R.string.picture_no_installed), Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * 打开相机
     */
    private void openCamera() {
        try {
            Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // The camera writes its photo to this path; saveInstanceState keeps it in case the
            // Activity is recreated while the camera is open.
            tempPath = createTempFileName(System.currentTimeMillis());
            Uri uri;
            File file = new File(tempPath);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                String packageName = DeviceUtils.getPackageName(activity);
                // The authority is the package name plus ".fileprovider" and has to match a
                // provider declared for the app.
                uri = FileProvider.getUriForFile(activity, packageName + ".fileprovider", file);
                openCameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                uri = Uri.fromFile(file);
            }
            openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            activity.startActivityForResult(openCameraIntent, REQUEST_CAMERA);
        } catch (Exception e) {
            Toast.makeText(activity, activity.getResources().getString(R.string.camara_no_installed), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The host calls this from its own state saving; the key matches the one the constructor
     * reads.
     */
    public void saveInstanceState(Bundle outState) {
        //保留临时图片路径
        if (outState != null) outState.putString("headerUrl", tempPath);
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_PICK) {//从相册
            // A cancelled pick returns no data and is ignored.
            if (data == null || data.getData() == null)
                return;
            // The crop output gets a fresh name, here based on the current time plus 1 ms.
            tempPath = createTempFileName(System.currentTimeMillis() + 1);
            Uri uri = Uri.fromFile(new File(tempPath));
            //到图片裁剪
            startCrop(data.getData(), null, uri);
        } else if (requestCode == REQUEST_CAMERA) {//从拍照
            // At this point tempPath still holds the camera output; it is read into tempFile
            // before being overwritten with the crop destination.
            if (!TextUtils.isEmpty(tempPath)) {
                File tempFile = new File(tempPath);
                // Adding 1 keeps the crop name apart from the photo's name even when both come
                // from the same millisecond, for example 5000.jpg for the photo and 5001.jpg for
                // the crop.
                tempPath = createTempFileName(System.currentTimeMillis() + 1);
                // If the camera wrote no file, no crop starts, although tempPath already names the
                // new crop file.
                if (tempFile.exists()) {
                    //到图片裁剪
                    Uri uri;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        String packageName = DeviceUtils.getPackageName(activity);
                        uri = FileProvider.getUriForFile(activity, packageName + ".fileprovider", tempFile);
                    } else {
                        uri = Uri.fromFile(tempFile);
                    }
                    startCrop(uri, tempFile, Uri.fromFile(new File(tempPath)));
                }
            }
        } else if (requestCode == REQUEST_CROP && !TextUtils.isEmpty(tempPath)) {//从裁剪Activity返回
            final File file = new File(tempPath);
            // If the crop produced no file, nothing is uploaded and no callback fires.
            if (file == null || !(file.exists()))
                return;
            //保存图片并上传服务器
            if (callback != null) callback.onUploadStart(TYPE_AVATAR);
            // Decoding, re-saving and sending the request all happen on this worker thread rather
            // than the caller's.
            new Thread() {
                @Override
                public void run() {
                    super.run();
                    // A null Intent selects the file-decoding branch; the bitmap is written to
                    // tempPath, which is the same file uploaded next.
                    saveAvatarBitmap(null, file);
                    AccountApi.updateAvatar(file, new JsonResponseCallback<Responses.UpdateUserResponse>() {
                        @Override
                        public void onSuccess(Responses.UpdateUserResponse response) {
                            if (!ResponseChecker.isEmptyResponse(response)) {
                                User user = response.getResponseObject().get(0);
                                if (user != null) {
                                    UserDbManager.getInstance().saveUser(user);
                                    //头像已经更新到数据库
                                    if (callback != null)
                                        callback.onUploadSuccess(TYPE_AVATAR);
                                }
                            } else {
                                if (callback != null) callback.onUploadFailed(TYPE_AVATAR);
                            }
                        }

                        @Override
                        public void onFailure(RequestError error) {
                            if (callback != null) callback.onUploadFailed(TYPE_AVATAR);
                        }
                    });
                }
            }.start();

        }
    }

    /**
     * 获取临时文件路径
     */
    public static String createTempFileName(long time) {
        // Joins the cache temp directory, the time and ".jpg"; for example, time 5000 yields
        // tempDir followed by "5000.jpg".
        return CacheDirs.tempDir + time + JPG_SUFFIX;
    }

    private void clearTempPath() {
        tempPath = null;
    }

    /**
     * 图片裁剪
     */
    public void startCrop(Uri uri, File srcFile, Uri destUri) {
        try {
            // Uses the stock crop action; if no app handles it, the exception leads to the toast
            // below.
            Intent intent = new Intent("com.android.camera.action.CROP");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // The grant lets the crop app read a FileProvider URI passed as the source.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            intent.setDataAndType(uri, "image/*");
            // Asks for a square 1:1 crop at 200x200, written to destUri rather than returned in
            // the result Intent, since return-data is false.
            intent.putExtra("crop", "true");
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
            intent.putExtra("outputX", 200);
            intent.putExtra("outputY", 200);
            intent.putExtra("output", destUri);
            intent.putExtra("noFaceDetection", true);
            intent.putExtra("return-data", false);
            activity.startActivityForResult(intent, REQUEST_CROP);
        } catch (Exception e) {
            Toast.makeText(activity, activity.getResources().getString(R.string.crop_no_installed), Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * There are two sources: with no Intent the image is decoded from file, and with one the
     * "data" extra is scaled to AVATAR_WIDTH by AVATAR_HEIGHT. Either way the bitmap is written to
     * tempPath, and a null bitmap writes nothing.
     */
    private void saveAvatarBitmap(Intent data, File file) {
        if (data == null) {
            Uri uri = Uri.fromFile(file);
            Bitmap bitmap = BitmapUtils.decodeUri(activity, uri);
            if (bitmap != null) {
                BitmapFileUtil.saveBitmap(bitmap, tempPath, null);
            }
        } else {
            Bundle extras = data.getExtras();
            if (extras != null) {
                Bitmap photo = extras.getParcelable("data");
                if (photo != null) {
                    photo = Bitmap.createScaledBitmap(photo, AVATAR_WIDTH, AVATAR_HEIGHT, true);
                    // 保存头像
                    BitmapFileUtil.saveBitmap(photo, tempPath, null);
                }
            }
        }
    }

    /**
     * Optional; each upload path checks it for null before calling it.
     */
    public void setCallback(AvatarCallback callback) {
        this.callback = callback;
    }

    /**
     * 上传用户信息回调
     */
    public interface AvatarCallback {
        /**
         * 开始上传
         *
         * @param type TYPE_AVATAR、TYPE_NICKNAME 或 TYPE_GENDER
         */
        public void onUploadStart(int type);

        /**
         * Called after the returned user has been saved to UserDbManager.
         */
        public void onUploadSuccess(int type);

        /**
         * Called on a request failure or an empty response.
         */
        public void onUploadFailed(int type);

    }
}
