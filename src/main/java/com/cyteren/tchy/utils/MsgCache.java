package com.cyteren.tchy.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

/**
 * Keeps a string map across restarts: the map is stored as JSON under a key in the app's
 * "msg_cache" preferences.
 */
public class MsgCache {

    private static final String FILE_NAME = "msg_cache";

    /**
     * Replaces what is stored under key with the whole map.
     */
    public static void putHashMapData(Context context, String key, Map<String, String> datas) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        // A null map is stored as "null" and reads back as null. apply writes to disk in the
        // background.
        sp.edit().putString(key, new Gson().toJson(datas)).apply();
    }

    /**
     * The map stored under key, or null when nothing is stored.
     */
    public static Map<String, String> getHashMapData(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        String json = sp.getString(key, null);
        if (json == null) {
            return null;
        }
        // Text that is not a JSON object of strings makes Gson throw rather than return null.
        return new Gson().fromJson(json, new TypeToken<Map<String, String>>() {
        }.getType());
    }
}
