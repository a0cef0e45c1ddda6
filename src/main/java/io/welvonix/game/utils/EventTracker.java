/*
 * Records keyboards in their own "downloaded_keyboards" preferences file, one entry per keyboard
 * id holding its info as JSON. Adding the same id again replaces that entry and removing drops it.
 * getKeyboardMap reads every entry back into a new map keyed by id.
 */
package io.welvonix.game.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import io.welvonix.game.model.entity.FuckingKeyboard.LuckyKeyboardInfo;

import java.util.HashMap;
import java.util.Map;

/** The keyboards the user has downloaded or added, by id; kept across runs. */
public class EventTracker {
    private static final Gson gson = new Gson();

    private static SharedPreferences keyboards(Context context) {
        return context.getSharedPreferences("downloaded_keyboards", Context.MODE_PRIVATE);
    }

    public static void trackAddKeyboard(Context context, String id, String name, String description, int combo) {
        keyboards(context).edit()
                .putString(id, gson.toJson(new LuckyKeyboardInfo(id, name, description, combo)))
                .apply();
    }

    public static void trackRemoveKeyboard(Context context, String id) {
        keyboards(context).edit().remove(id).apply();
    }

    public static HashMap<String, LuckyKeyboardInfo> getKeyboardMap(Context context) {
        HashMap<String, LuckyKeyboardInfo> map = new HashMap<>();
        for (Map.Entry<String, ?> entry : keyboards(context).getAll().entrySet()) {
            // Each value this class writes is a JSON string from trackAddKeyboard, which is what
            // the cast relies on.
            map.put(entry.getKey(), gson.fromJson((String) entry.getValue(), LuckyKeyboardInfo.class));
        }
        return map;
    }
}
