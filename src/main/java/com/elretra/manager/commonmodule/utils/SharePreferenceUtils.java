package com.elretra.manager.commonmodule.utils;

import android.content.Context;

/**
 * Reads a value the app keeps in its preferences (the same store as {@link CacheUtils}) as text:
 * null when there is none, else the value as a string (a number too).
 */
public class SharePreferenceUtils {
    /**
     * This must equal CacheUtils' store name, or nothing would be found.
     */
    private static final String NAME = "k12_cache";

    public static String get(Context context, String key) {
        if (context == null || key == null) {
            return null;
        }
        Object value = context.getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE)
                .getAll().get(key);
        return value == null ? null : String.valueOf(value);
    }
}
