/*
 * Collects string keys for Intent extras and small integer mode constants shared across screens.
 * Sender and receiver must use the same constant for a value to be found.
 */
package com.solrovia.commonlib.support;

public class IntentKeys {
    public static final String bookId = "BOOK_ID";
    public static final String bookIndex = "BOOK_INDEX";
    public static final String autoPlay = "AUTO_PLAY";
    public static final String placeId = "PLACEID";
    public static final String from = "FROM";

    public static final int modeOne = 1;
    public static final int modeTwo = 2;
    public static final int modeThree = 3;
    /**
     * Has the same value as modeThree, so a receiver cannot tell the two apart.
     */
    public static final int modeThreeAlias = 3;

    public static final String idKey = "id";
    public static final String typeKey = "type";

    public static final String commentId = "COMMENT_ID";

    public static final String payTipData = "PAY_TIP_DATA";
    public static final String autoPay = "AUTO_PAY";
    public static final String payDialogAction = "PAY_DIALOG_ACTION";
    public static final String batchPayTipData = "BATCH_PAY_TIP_DATA";

    public static final String url = "URL";
}
