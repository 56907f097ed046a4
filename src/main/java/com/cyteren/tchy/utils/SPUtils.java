/*
 * Reads and writes string settings in one private preferences file found through the application.
 */
package com.cyteren.tchy.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.cyteren.tchy.global.App;

/**
 * Small string settings of the app, in its own SharedPreferences file.
 */
public class SPUtils {
    private static final String PREFS = "tc_settings";

    /**
     * Returns defValue when the key was never stored.
     */
    public static String getString(String key, String defValue) {
        return prefs().getString(key, defValue);
    }

    public static void putString(String key, String value) {
        // apply writes to disk in the background; the new value is readable at once.
        prefs().edit().putString(key, value).apply();
    }

    private static SharedPreferences prefs() {
        return App.getInstance().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
