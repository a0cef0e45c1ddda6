package io.welvonix.game.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import io.welvonix.game.app.GameApp;

/** A persistent cache of values and objects (objects as JSON), apart from the settings. */
public class CacheStore {
    private static final Gson gson = new Gson();

    private static SharedPreferences store() {
        // This is a file of its own, apart from the settings, so clearing it leaves the settings
        // untouched.
        return GameApp.getContext().getSharedPreferences("welvonix_cache", Context.MODE_PRIVATE);
    }

    public static boolean get(String key, boolean def) {
        return store().getBoolean(key, def);
    }

    public static String get(String key) {
        return store().getString(key, null);
    }

    public static <T> T get(String key, Class<T> type) {
        // A missing key gives a null string, and Gson returns null for it, so a miss reads as
        // null.
        return gson.fromJson(get(key), type);
    }

    public static int getInt(String key, int def) {
        return store().getInt(key, def);
    }

    public static void put(String key, int value) {
        store().edit().putInt(key, value).apply();
    }

    public static void put(String key, boolean value) {
        store().edit().putBoolean(key, value).apply();
    }

    /**
     * An int or boolean value picks the overload above, so such keys must be read with getInt or
     * get(key, def), not as JSON.
     */
    public static void put(String key, Object value) {
        store().edit().putString(key, gson.toJson(value)).apply();
    }

    /**
     * The last page of keyboards (a List of KeyboardInfo) loaded for a channel. Object, because
     * ChannelKeyboardPresenter hands the page on through a raw ResponseMapper.
     */
    public static void saveKeyboards(String channelId, Object keyboards) {
        put("io.welvonix.game.cache.keyboard.channel." + channelId, keyboards);
    }
}
