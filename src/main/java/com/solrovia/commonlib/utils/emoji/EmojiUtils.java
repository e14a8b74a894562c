package com.solrovia.commonlib.utils.emoji;

import android.content.Context;

import com.solrovia.commonlib.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The emoji set of the emoji panel: plain Unicode emoji, which text views draw themselves.
 */
public class EmojiUtils {
    private static final List<String> emojis = new ArrayList<String>();

    /**
     * Loads the set from R.array.emoji_list; the panel shows what is loaded here.
     */
    public static void init(Context context) {
        emojis.clear();
        emojis.addAll(Arrays.asList(context.getResources().getStringArray(R.array.emoji_list)));
    }

    static List<String> getEmojis() {
        return emojis;
    }
}
