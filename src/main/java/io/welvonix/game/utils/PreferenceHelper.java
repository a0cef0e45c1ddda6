/*
 * Wraps the app-wide "welvonix" preferences file, fetched through the application context on each
 * call, with typed getters and setters that write asynchronously through apply. Objects go through
 * Gson as JSON strings. The untyped get/put pair stores Booleans as booleans and everything else
 * as its string form.
 */
package io.welvonix.game.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import io.welvonix.game.app.GameApp;

/** The app's settings, kept in SharedPreferences; objects are kept as JSON. */
public class PreferenceHelper {
    private static final Gson gson = new Gson();

    private static SharedPreferences prefs() {
        return GameApp.getContext().getSharedPreferences("welvonix", Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(String key, boolean def) {
        return prefs().getBoolean(key, def);
    }

    public static void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    public static String getString(String key, String def) {
        return prefs().getString(key, def);
    }

    public static void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public static int getInt(String key, int def) {
        return prefs().getInt(key, def);
    }

    public static void putInt(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    public static <T> T getObject(String key, Class<T> type) {
        // A missing key hands null to Gson, which then returns null.
        return gson.fromJson(prefs().getString(key, null), type);
    }

    /** A kept String or Boolean, or def when none is kept. */
    @SuppressWarnings("unchecked")
    public static <T> T get(String key, T def) {
        Object value = prefs().getAll().get(key);
        // The cast is unchecked, so a kept value whose type differs from def's fails only where
        // the caller uses it.
        return value == null ? def : (T) value;
    }

    public static void put(String key, Object value) {
        if (value instanceof Boolean) {
            putBoolean(key, (Boolean) value);
        } else {
            // A null value is written as a null string, and SharedPreferences removes the key for
            // that.
            putString(key, value == null ? null : value.toString());
        }
    }
}
