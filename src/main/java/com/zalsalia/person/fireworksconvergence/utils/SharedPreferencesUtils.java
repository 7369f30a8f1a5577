/*
 * Reads and writes string values in the app's private "fireworks_config" preferences file,
 * reaching it through the application object so callers need no Context.
 */
package com.zalsalia.person.fireworksconvergence.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.zalsalia.person.fireworksconvergence.MyApplication;

/**
 * 应用的SharedPreferences读写
 */
public class SharedPreferencesUtils {

    private static final String FILE_NAME = "fireworks_config";

    private static SharedPreferences getPreferences() {
        // Looking the file up on every call is cheap because Android caches one SharedPreferences
        // instance per name.
        return MyApplication.getApplication().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 没有保存过时返回""
     */
    public static String getString(String key) {
        return getPreferences().getString(key, "");
    }

    public static void putString(String key, String value) {
        // apply() updates memory at once and writes to disk in the background, so a following
        // getString already sees the value.
        getPreferences().edit().putString(key, value).apply();
    }
}
