/*
 * Keeps the collected post ids as one comma-joined preference string. setCollected reads the whole
 * set, adds or removes the id and writes it all back, while isCollected parses the string again on
 * each call.
 */
package io.welvonix.game.utils;

import android.text.TextUtils;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/** The ids of the posts this user has collected. */
public class CollectCache {
    private static final String IDS = "io.welvonix.game.cache.collected.ids";

    public static void setCollected(String id, boolean collected) {
        Set<String> ids = ids();
        if (collected) {
            ids.add(id);
        } else {
            ids.remove(id);
        }
        PreferenceHelper.putString(IDS, TextUtils.join(",", ids));
    }

    public static boolean isCollected(String id) {
        return ids().contains(id);
    }

    private static Set<String> ids() {
        String ids = PreferenceHelper.getString(IDS, "");
        // An empty string gives an empty set, because splitting it would give one empty id.
        return ids.isEmpty() ? new HashSet<>() : new HashSet<>(Arrays.asList(ids.split(",")));
    }
}
