/*
 * Static checks for login-style input: phone numbers and passwords, plus formatting a millisecond
 * count as whole seconds. The Context overload of isValidPhone also shows a short Toast that says
 * why input was rejected.
 */
package com.taldatec.readerclub.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.solrovia.commonlib.utils.CacheDirs;
import com.taldatec.readerclub.R;

import java.util.regex.Pattern;

public class InputValidator {

    /**
     * A 1 followed by exactly ten more digits, and it must match the whole string: "10000000000"
     * passes, while 10 or 12 digits fail.
     */
    public static final String PHONE_PATTERN = "[1]\\d{10}";


    /**
     * Letters, digits and underscore, 6 to 12 characters long; the pattern is compiled again on
     * every call.
     */
    public static boolean isValidPassword(String input) {
        return Pattern.compile("^[a-zA-Z0-9_]{6,12}$").matcher(input).matches();
    }

    public static boolean checkPhoneNotEmpty(Context context, String phoneNum) {
        if (TextUtils.isEmpty(phoneNum)) {
            Toast.makeText(context, R.string.phone_is_null, Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    public static String formatSeconds(long ms) {
        // Integer division truncates, so any remainder smaller than one CacheDirs.SECOND is
        // dropped before the "s" is appended.
        return ms / CacheDirs.SECOND + "s";
    }


    public static boolean isValidPhone(String inputText) {
        return Pattern.matches(PHONE_PATTERN, inputText);
    }

    /**
     * Like isValidPhone(String), and tells the user when the number is empty or malformed.
     */
    public static boolean isValidPhone(Context context, String inputText) {
        // The empty check runs first, so an empty number shows only the empty message and never
        // the invalid one.
        if (!checkPhoneNotEmpty(context, inputText)) return false;
        if (isValidPhone(inputText)) return true;
        Toast.makeText(context, R.string.phone_is_invalid, Toast.LENGTH_SHORT).show();
        return false;
    }
}
