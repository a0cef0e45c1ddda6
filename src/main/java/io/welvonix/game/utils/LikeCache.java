package io.welvonix.game.utils;

import android.text.TextUtils;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/** The ids of the posts this user has liked, kept until the cache version changes. */
public class LikeCache {
    private static final String IDS = "io.welvonix.game.cache.liked.ids";
    private static final String VERSION = "io.welvonix.game.cache.liked.version";

    /** A version other than the stored one empties the set. */
    public static void setVersion(String version) {
        // On first run the stored version is null, so any version clears the set and is stored.
        if (!version.equals(PreferenceHelper.getString(VERSION, null))) {
            // The empty string stands for the empty set, as ids() reads it.
            PreferenceHelper.putString(IDS, "");
            PreferenceHelper.putString(VERSION, version);
        }
    }

    public static void markLiked(String id) {
        Set<String> ids = ids();
        ids.add(id);
        // Ids are kept comma-joined, so an id must not contain a comma.
        PreferenceHelper.putString(IDS, TextUtils.join(",", ids));
    }

    public static boolean isLiked(String id) {
        return ids().contains(id);
    }

    public static void remove(String id) {
        Set<String> ids = ids();
        ids.remove(id);
        PreferenceHelper.putString(IDS, TextUtils.join(",", ids));
    }

    /**
     * Returns a new set on each call. A change lasts only once it is written back.
     */
    private static Set<String> ids() {
        String ids = PreferenceHelper.getString(IDS, "");
        // Without this check an empty string would split into one empty id.
        return ids.isEmpty() ? new HashSet<>() : new HashSet<>(Arrays.asList(ids.split(",")));
    }
}
