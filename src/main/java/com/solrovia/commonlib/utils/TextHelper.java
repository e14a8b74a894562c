package com.solrovia.commonlib.utils;

/**
 * Null-safe text for views.
 */
public class TextHelper {

    /**
     * null becomes "", any other text is returned as it is.
     */
    public static String toDisplayText(String text) {
        return text == null ? "" : text;
    }

    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }

    /**
     * The emoji set is plain Unicode, so emoji in the text are drawn by the TextView itself and
     * only null needs handling.
     */
    public static CharSequence parseEmoji(String text) {
        return toDisplayText(text);
    }
}
