package io.welvonix.game.cache;

import io.welvonix.game.app.GameApp;
import io.welvonix.game.model.entity.FuckingKeyboard.FKeyboardDetail;
import io.welvonix.game.utils.AnalyticsTracker;
import io.welvonix.game.utils.PreferenceHelper;

/** App-wide state: unread counts, the session position in the keyboard, the last created keyboard. */
public class KeyboardCache {
    private static final String BADGE = "io.welvonix.game.cache.unread.badge";
    private static final String UNREAD = "io.welvonix.game.cache.unread.";

    /** The session the user picked last in the keyboard's session list. */
    public static int position;
    private static boolean owner;
    /**
     * This is held in memory only. After the process restarts, getDetail returns null.
     */
    private static FKeyboardDetail detail;

    /** The unread count of one message channel (key: Channel.toString()). */
    public static void saveUnreadCount(String channelKey, int count) {
        // The old count is read before overwriting so the drop can be subtracted from the badge.
        int old = PreferenceHelper.getInt(UNREAD + channelKey, 0);
        PreferenceHelper.putInt(UNREAD + channelKey, count);
        // A channel read locally lowers the total at once; the server's total comes with the next poll.
        if (count < old) {
            // For example, with a badge of 10 and a channel going from 4 to 1, the badge becomes
            // 7, clamped at 0. A rise in a channel leaves the badge unchanged.
            setBadgeCount(Math.max(0, getUnreadCount() - (old - count)));
        }
    }

    public static int getUnreadCount(String channelKey) {
        return PreferenceHelper.getInt(UNREAD + channelKey, 0);
    }

    /** The total unread count from the server, shown on the notification tab. */
    public static void setBadgeCount(int count) {
        PreferenceHelper.putInt(BADGE, count);
    }

    public static int getUnreadCount() {
        return PreferenceHelper.getInt(BADGE, 0);
    }

    /** Whether the feed rows being created belong to the signed-in user, who may delete them. */
    public static boolean isOwner() {
        return owner;
    }

    /** A top-tab event for analytics. */
    public static void track(String eventKey) {
        AnalyticsTracker.trackEvent(GameApp.getContext(), eventKey);
    }

    /** Keeps the keyboard just created, for the detail screen that opens next. */
    public static void save(FKeyboardDetail keyboardDetail) {
        detail = keyboardDetail;
    }

    /** The keyboard kept by save(), for the detail screen opened without a keyboard id. */
    public static FKeyboardDetail getDetail() {
        return detail;
    }
}
