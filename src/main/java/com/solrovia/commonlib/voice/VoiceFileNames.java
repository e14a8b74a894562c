/*
 * Maps a book id and chapter id to a downloaded voice file under CacheDirs.voicesDir, and back.
 * Names take the form bookId_chapterId; getFilePath, fileExists and getFileUri all derive the path
 * from that same pattern, and splitFileName reverses it.
 */
package com.solrovia.commonlib.voice;

import android.net.Uri;
import android.text.TextUtils;

import com.solrovia.commonlib.utils.CacheDirs;

import java.io.File;
import java.text.MessageFormat;

public class VoiceFileNames {

    /**
     * The chapter id is passed as a string, so it is written without locale grouping: chapterId
     * 12345 gives "book_12345".
     */
    private static final String NAME_PATTERN = "{0}_{1}";

    /**
     * 组装
     */
    public static String buildFileName(String bookId, long chapterId) {
        return MessageFormat.format(NAME_PATTERN, bookId, String.valueOf(chapterId));
    }

    /**
     * 解析
     */
    public static String[] splitFileName(String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            return null;
        }
        // Any name that doesn't split into exactly two parts is rejected, so a bookId containing
        // '_' gives null. Both parts come back as strings, with the chapter id left unparsed.
        String[] tab = fileName.split("_");
        if (tab == null || tab.length != 2) {
            return null;
        }
        return tab;
    }

    /**
     * 生成文件路径
     */
    public static String getFilePath(String bookId, long chapterId) {
        // No separator is added, so voicesDir must end with one for the file to land inside it.
        return CacheDirs.voicesDir + MessageFormat.format(NAME_PATTERN, bookId, String.valueOf(chapterId));
    }

    /**
     * 判断文件是否存在
     */
    public static boolean fileExists(String bookId, long chapterId) {
        String filePath = getFilePath(bookId, chapterId);
        File file = new File(filePath);
        return file.exists();
    }

    /**
     * 根据id 获得uri
     */
    public static String getFileUri(String bookId, long chapterId) {
        String filePath = getFilePath(bookId, chapterId);
        File file = new File(filePath);
        Uri uri = Uri.fromFile(file);
        return uri.toString();
    }

}
