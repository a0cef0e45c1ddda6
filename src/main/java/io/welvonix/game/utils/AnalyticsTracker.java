/*
 * Sends the app's analytics events to Umeng's MobclickAgent. Each public method fixes an event id
 * and pairs its arguments with attribute names. It then hands them to the single private onEvent,
 * which turns the flat key/value list into a map. Methods without a Context argument use the
 * application context from GameApp, so they can be called from places that have no screen.
 */
package io.welvonix.game.utils;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import io.welvonix.game.app.GameApp;

import java.util.HashMap;
import java.util.Map;

/** Analytics events, sent through Umeng; the arguments go along as the event's attributes. */
public class AnalyticsTracker {

    /**
     * The event id is passed through unchanged, and the event is sent with an empty attribute map.
     */
    public static void trackEvent(Context context, String eventId) {
        onEvent(context, eventId);
    }

    /** Once a day per keyboard, with the package of the app being typed into. */
    public static void trackKeyboardUsage(Context context, String keyboardId, String packageName) {
        // Sends two attributes, keyboard_id and package. The once-a-day limit is not checked here,
        // so the caller has to enforce it.
        onEvent(context, "keyboard_usage", "keyboard_id", keyboardId, "package", packageName);
    }

    public static void trackClick(Context context, String target) {
        onEvent(context, "click", "target", target);
    }

    /** A switch between the app's own keyboards inside the input method. */
    public static void trackKeyboardSwitch(String keyboardId) {
        // Uses the application context because the input method has no activity to pass in.
        onEvent(GameApp.getContext(), "keyboard_switch", "keyboard_id", keyboardId);
    }

    /** The system input-method picker is opened. */
    public static void trackInputMethodSwitch() {
        onEvent(GameApp.getContext(), "input_method_switch");
    }

    public static void trackShareEvent(Context context) {
        onEvent(context, "web_share");
    }

    public static void trackFindCpEvent(Context context) {
        onEvent(context, "web_find_cp");
    }

    public static void trackAddGameClick(Context context, String source) {
        onEvent(context, "add_game_click", "source", source);
    }

    public static void trackGameRecordOpen(Context context, String gameKey) {
        onEvent(context, "game_record_open", "game", gameKey);
    }

    public static void trackPublishClick(Context context) {
        onEvent(context, "publish_click");
    }

    public static void trackBannerClick(String bannerId) {
        onEvent(GameApp.getContext(), "banner_click", "banner_id", bannerId);
    }

    public static void trackPhraseClick() {
        onEvent(GameApp.getContext(), "phrase_click");
    }

    public static void trackKeyboardAdded(Context context, boolean isFake, String keyboardId) {
        // Boolean flags travel as the strings "true" or "false", because every attribute value is
        // a String.
        onEvent(context, "keyboard_added", "fake", String.valueOf(isFake), "keyboard_id", keyboardId);
    }

    public static void trackKeyboardPublish(Context context, boolean isFast, String keyboardId) {
        onEvent(context, "keyboard_publish", "fast", String.valueOf(isFast), "keyboard_id", keyboardId);
    }

    /** type: "pic", "video" or "text". */
    public static void trackPublishType(Context context, String type) {
        onEvent(context, "publish_type", "type", type);
    }

    public static void trackUserClick(Context context, String userId, String source) {
        onEvent(context, "user_click", "user_id", userId, "source", source);
    }

    public static void trackFeedComment(Context context, String feedId) {
        onEvent(context, "comment_open", "feed_id", feedId);
    }

    /**
     * This overload records an event of type "share" about a content item. The four-argument
     * overload with a platform records "share_platform" instead, so the two land under different
     * event ids.
     */
    public static void trackShare(Context context, String type, String id, boolean hasKeyboard) {
        onEvent(context, "share", "type", type, "id", id, "has_keyboard", String.valueOf(hasKeyboard));
    }

    /** A share to one platform (weixin, weixin_pop, qq, qzone, weibo) from a screen. */
    public static void trackShare(Context context, String platform, String source, String keyboardId) {
        // The platform name is passed through as given. Nothing here checks it against the listed
        // platforms.
        onEvent(context, "share_platform", "platform", platform, "source", source, "keyboard_id", keyboardId);
    }

    public static void trackLike(Context context, String type, String id, boolean hasKeyboard) {
        onEvent(context, "like", "type", type, "id", id, "has_keyboard", String.valueOf(hasKeyboard));
    }

    /** type: "text", "voice" or "image". */
    public static void trackSentMessage(Context context, String type) {
        onEvent(context, "send_message", "type", type);
    }

    /**
     * keysAndValues must alternate key, value, key, value. An odd count makes the read at i + 1
     * throw ArrayIndexOutOfBoundsException on the last key.
     */
    private static void onEvent(Context context, String eventId, String... keysAndValues) {
        Map<String, String> attributes = new HashMap<>();
        // Example: ("keyboard_id", "k1", "package", "p") is read at i = 0 and i = 2, giving the
        // map {keyboard_id=k1, package=p}. A repeated key keeps its last value.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            attributes.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        MobclickAgent.onEvent(context, eventId, attributes);
    }
}
