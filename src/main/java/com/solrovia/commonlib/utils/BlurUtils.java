package com.solrovia.commonlib.utils;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Box blur on the bitmap's pixels: a horizontal and a vertical pass, each averaging the
 * 2 * radius + 1 pixels around every pixel (edges repeat the border pixel).
 */
public class BlurUtils {

    /**
     * Returns a blurred copy; the source bitmap is not changed.
     */
    public static Bitmap blur(Context context, Bitmap source, float radius) {
        int r = Math.max(1, Math.round(radius));
        int width = source.getWidth();
        int height = source.getHeight();
        int[] pixels = new int[width * height];
        source.getPixels(pixels, 0, width, 0, 0, width, height);
        int[] buffer = new int[width * height];
        boxBlur(pixels, buffer, width, height, r, 1, width);
        boxBlur(buffer, pixels, height, width, r, width, 1);
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, width, 0, 0, width, height);
        return result;
    }

    /**
     * Blurs lines of length lineLength; step is the index distance between neighbours in a line,
     * lineStep the distance between the starts of two lines.
     */
    private static void boxBlur(int[] in, int[] out, int lineLength, int lines, int r, int step, int lineStep) {
        int size = 2 * r + 1;
        for (int line = 0; line < lines; line++) {
            int start = line * lineStep;
            int a = 0, red = 0, green = 0, blue = 0;
            for (int i = -r; i <= r; i++) {
                int p = in[start + clamp(i, lineLength) * step];
                a += p >>> 24;
                red += (p >> 16) & 0xff;
                green += (p >> 8) & 0xff;
                blue += p & 0xff;
            }
            for (int i = 0; i < lineLength; i++) {
                out[start + i * step] = ((a / size) << 24) | ((red / size) << 16) | ((green / size) << 8) | (blue / size);
                int leaving = in[start + clamp(i - r, lineLength) * step];
                int entering = in[start + clamp(i + r + 1, lineLength) * step];
                a += (entering >>> 24) - (leaving >>> 24);
                red += ((entering >> 16) & 0xff) - ((leaving >> 16) & 0xff);
                green += ((entering >> 8) & 0xff) - ((leaving >> 8) & 0xff);
                blue += (entering & 0xff) - (leaving & 0xff);
            }
        }
    }

    private static int clamp(int index, int length) {
        return index < 0 ? 0 : (index >= length ? length - 1 : index);
    }
}
