package com.cyteren.tchy.base.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.cyteren.tchy.bean.User;
import com.cyteren.tchy.global.App;
import com.google.gson.Gson;

import java.lang.reflect.Field;

/**
 * The signed-in user, kept as JSON in SharedPreferences and cached in memory. getUser never returns
 * null, and none of its String values is null: with nobody signed in it is an empty User, whose
 * token is "".
 */
public class TcUserUtil {
    private static final String PREFS = "tc_user";
    private static final String KEY_USER = "user";
    /**
     * In-memory copy; null only until the first getUser, commitUser or clearCache.
     */
    private static User user;

    public static User getUser() {
        if (user == null) {
            // A null default means nothing has been stored yet.
            String json = prefs().getString(KEY_USER, null);
            User stored = null;
            if (json != null) {
                try {
                    // Unparsable JSON is caught, and getUser falls back to an empty User.
                    stored = new Gson().fromJson(json, User.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            user = stored == null ? new User() : fillNulls(stored);
        }
        return user;
    }

    /**
     * Saves the given user as the signed-in one.
     */
    public static void commitUser(User newUser) {
        // The cache is updated first, so getUser returns the new user before the asynchronous
        // apply has written it.
        user = fillNulls(newUser);
        prefs().edit().putString(KEY_USER, new Gson().toJson(user)).apply();
    }

    /**
     * Forgets the signed-in user (logout).
     */
    public static void clearCache() {
        // The cache is replaced, not set to null, so getUser still returns a non-null User.
        user = new User();
        prefs().edit().remove(KEY_USER).apply();
    }

    public static boolean isFemale() {
        // sex is text: only "2" counts as female; null, "" and any other value do not.
        return "2".equals(getUser().getSex());
    }

    private static SharedPreferences prefs() {
        return App.getInstance().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * gson writes null for keys the server sent as null; they become "".
     */
    private static User fillNulls(User u) {
        // Only fields declared in User itself; inherited String fields are not filled.
        for (Field field : User.class.getDeclaredFields()) {
            // Only Strings are filled; numbers, booleans and lists keep their parsed values.
            if (field.getType() == String.class) {
                try {
                    // The fields are private, so access has to be opened first.
                    field.setAccessible(true);
                    if (field.get(u) == null) {
                        field.set(u, "");
                    }
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        }
        // The object passed in is changed in place and returned.
        return u;
    }
}
