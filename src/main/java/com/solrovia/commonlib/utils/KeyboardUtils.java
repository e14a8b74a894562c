package com.solrovia.commonlib.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Soft keyboard show, hide and visibility.
 */
public class KeyboardUtils {

    public static void showKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void hideKeyboardIn(Activity activity) {
        hideKeyboard(activity.getWindow().getDecorView());
    }

    public static boolean isKeyboardShown(View view) {
        return getKeyboardHeight(view) > 0;
    }

    public static boolean isKeyboardShownIn(Activity activity) {
        return isKeyboardShown(activity.getWindow().getDecorView());
    }

    /**
     * Height of the window part the keyboard covers, 0 when hidden. Less than a quarter of the
     * window is taken for a navigation bar, not a keyboard.
     */
    static int getKeyboardHeight(View view) {
        View root = view.getRootView();
        Rect frame = new Rect();
        root.getWindowVisibleDisplayFrame(frame);
        int covered = root.getHeight() - frame.bottom;
        return covered > root.getHeight() / 4 ? covered : 0;
    }
}
