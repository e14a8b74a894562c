/*
 * Builds the app's storage directory paths as public static strings, first under external storage
 * in a folder named after the last package-name segment. initDirectories then moves them into the
 * app's private files directory when no external storage is mounted, and creates each directory on
 * disk. The paths are computed during class initialization, so CommonLib.appContext must already
 * be set when this class is first touched. Code that reads the fields before initDirectories runs
 * may see different values than code that reads them afterwards.
 */
package com.solrovia.commonlib.utils;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.solrovia.commonlib.CommonLib;

import java.io.File;

public class CacheDirs {

    /**
     * Durations in milliseconds, e.g. HOUR = 1000 × 60 × 60 = 3,600,000. MONTH is fixed at 30
     * days, so YEAR = 12 × 30 = 360 days. None of these fields are final.
     */
    public static long SECOND = 1000, MINUTE = SECOND * 60, HOUR = MINUTE * 60, DAY = HOUR * 24, WEEK = DAY * 7, HALF_DAY = HOUR * 12, MONTH = DAY * 30, YEAR = MONTH * 12;

    public static String externalStorageDir = Environment.getExternalStorageDirectory() + "";
    public static String rootDir = externalStorageDir + getAppFolderName();
    public static String imageDir = rootDir + "/image/";
    public static String hotkeyDir = rootDir + "/hotkey/";
    public static String httpCacheDir = rootDir + "/cachehttp/";
    public static String tempDir = rootDir + "/temp/";
    public static String appsDir = rootDir + "/apps/";
    public static String voiceCacheDir = rootDir + "/voicecache/";
    public static String downloadDir = rootDir + "/download/";
    public static String voicesDir = rootDir + "/voices/";
    /**
     * Unlike the other paths, this one sits directly under external storage rather than under
     * rootDir.
     */
    public static String storyDir = externalStorageDir + "/.readerClubStory/";


    /**
     * 判断 当前是否有 内存卡，如果有创建基本文件夹，如果未插卡或移除内存卡，使用应用程序私有空间，
     */
    public static void initDirectories(Context context) {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {// 插有卡
            try {
                // With storage mounted, only voicesDir moves, into the app-specific external files
                // directory, and the other paths keep their class-load values. A failure here is
                // printed and leaves voicesDir unchanged; this includes a null result from
                // getExternalFilesDir.
                voicesDir = context.getExternalFilesDir(null).getPath() + "/voices/";
            } catch (Exception e) {
                e.printStackTrace();

            }
        } else {
            // 未插卡
            rootDir = context.getFilesDir().getAbsolutePath();
            // Every path is rebuilt from the new rootDir, including storyDir, which otherwise
            // lives outside rootDir.
            imageDir = rootDir + "/image/";
            hotkeyDir = rootDir + "/hotkey/";
            httpCacheDir = rootDir + "/cachehttp/";
            tempDir = rootDir + "/temp/";
            appsDir = rootDir + "/apps/";
            voiceCacheDir = rootDir + "/voicecache/";
            downloadDir = rootDir + "/download/";
            voicesDir = rootDir + "/voices/";
            storyDir = rootDir + "/.readerClubStory/";
        }

        makeDirectory(imageDir);
        makeDirectory(hotkeyDir);
        makeDirectory(httpCacheDir);
        makeDirectory(tempDir);
        makeDirectory(appsDir);
        makeDirectory(voiceCacheDir);
        makeDirectory(downloadDir);
        makeDirectory(voicesDir);
        makeDirectory(storyDir);
    }


    public static void makeDirectory(String dirPath) {
        try {
            File file = new File(dirPath);
            // mkdirs also creates any missing parents. Its false result and any exception are
            // ignored, so callers get no signal when a directory could not be made.
            if (!file.exists()) {
                file.mkdirs();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private static String getAppFolderName() {
        StringBuffer strFolderName = new StringBuffer("/");
        String app_packageName = CommonLib.appContext.getPackageName();
        if (!TextUtils.isEmpty(app_packageName)) {
            // Keeps only the last dot-separated piece, e.g. "com.example.reader" gives "/reader".
            // A name made only of dots splits into no pieces and falls back to the fixed name, as
            // an empty name does.
            String[] arrPackageName = app_packageName.split("\\.");
            if (arrPackageName != null && arrPackageName.length > 0) {
                strFolderName.append(arrPackageName[arrPackageName.length
                        - 1]);
            } else {
                strFolderName.append("mobovoice");
            }
        } else {
            strFolderName.append("mobovoice");
        }

        return strFolderName.toString();
    }

    public static String getImagePath(String url) {
        StringBuffer path = new StringBuffer();
        // imageDir ends in a slash, so url is appended as a relative file name without encoding or
        // checks.
        path.append(imageDir).append(url);
        return path.toString();
    }



}
