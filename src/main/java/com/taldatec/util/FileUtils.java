package com.taldatec.util;

import android.text.TextUtils;

import com.taldatec.download.task.DownloadInfo;

import java.io.File;
import java.io.FileNotFoundException;

public class FileUtils {

    /**
     * The partial file a download writes into: the target path plus ".tmp", in the target's
     * folder, which is created if missing. It is renamed to getFilePath() once complete.
     */
    public static File getDownloadFile(DownloadInfo info) throws FileNotFoundException {
        if (TextUtils.isEmpty(info.getFilePath())) {
            throw new FileNotFoundException("no file path for " + info.getKey());
        }
        File file = new File(info.getFilePath() + ".tmp");
        File folder = file.getParentFile();
        if (folder != null && !folder.exists() && !folder.mkdirs()) {
            throw new FileNotFoundException("cannot create " + folder);
        }
        return file;
    }
}
