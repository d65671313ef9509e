/*
 * Reads and writes single values in one private preferences file shared by all callers. Saves go
 * through apply(), and reads of a missing key give defaults: 0 for ints and an empty string for
 * strings.
 */
package com.va.mirroreffecteditor.Share;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPrefs {
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("mirror_effect_editor", Context.MODE_PRIVATE);
    }

    public static void save(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    public static void save(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static int getInt(Context context, String key) {
        return prefs(context).getInt(key, 0);
    }

    public static String getString(Context context, String key) {
        return prefs(context).getString(key, "");
    }
}
