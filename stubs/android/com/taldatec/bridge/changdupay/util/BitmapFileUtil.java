// Stand-in for the unserved pay SDK (com.taldatec.bridge.changdupay): its helper that writes a
// bitmap to a file.
package com.taldatec.bridge.changdupay.util;

import android.graphics.Bitmap;

import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapFileUtil {

    /**
     * Writes the bitmap to path in the given format, JPEG when it is null. False when the file
     * could not be written.
     */
    public static boolean saveBitmap(Bitmap bitmap, String path, Bitmap.CompressFormat format) {
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(path);
            return bitmap.compress(format == null ? Bitmap.CompressFormat.JPEG : format, 100, out);
        } catch (IOException e) {
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    // nothing more to do
                }
            }
        }
    }
}
