package io.welvonix.game.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import io.welvonix.game.model.entity.FeedInfo;
import io.welvonix.game.model.entity.GameInfo;
import io.welvonix.game.ui.activity.FeedDetailActivity;
import io.welvonix.game.ui.activity.GameActivity;
import io.welvonix.game.ui.activity.KeyBoardDetailActivity;
import io.welvonix.game.ui.activity.MainActivity;
import io.welvonix.game.ui.activity.ProfileOtherActivity;
import io.welvonix.game.ui.activity.WebPageActivity;
import io.welvonix.game.ui.activity.XhActivity;

/**
 * Opens the app's screens. A context that is not an Activity (a receiver's) starts them in a new
 * task.
 */
public class FeedRouter {

    /** The game's record screen; every type (HomeFragment's 3: add a record) opens the same one. */
    public static void openGame(Context context, GameInfo info, int type) {
        // type is not passed on, so all types open the same screen.
        start(context, new Intent(context, GameActivity.class).putExtra(GameActivity.EXTRA_INFO, info));
    }

    public static void openWeb(Context context, String url, String title) {
        start(context, new Intent(context, WebPageActivity.class)
                .putExtra(WebPageActivity.URL_KEY, url).putExtra(WebPageActivity.TITLE_KEY, title));
    }

    public static void openLink(Context context, String url) {
        // The url goes in the "message" extra.
        start(context, new Intent(context, XhActivity.class).putExtra("message", url));
    }

    /**
     * Takes an Activity, so this path never adds FLAG_ACTIVITY_NEW_TASK.
     */
    public static void openTarget(Activity activity, String targetId, boolean editMode) {
        start(activity, new Intent(activity, KeyBoardDetailActivity.class)
                .putExtra("keyboard.detail.activity.id", targetId).putExtra("edit_mode", editMode));
    }

    /** A deleted post (a notification's, null) opens nothing. */
    public static void openFeedDetail(Context context, FeedInfo feed) {
        if (feed != null) {
            // A feed opened this way is always opened with isHot false.
            openPost(context, feed.id, false);
        }
    }

    /** isHot: the post is opened from a notification, whose requests say so to the server. */
    public static void openPost(Context context, String postId, boolean isHot) {
        start(context, new Intent(context, FeedDetailActivity.class)
                .putExtra(FeedDetailActivity.EXTRA_POST_ID, postId).putExtra(FeedDetailActivity.EXTRA_IS_HOT, isHot));
    }

    public static void openProfile(Context context, String userId) {
        start(context, new Intent(context, ProfileOtherActivity.class).putExtra(ProfileOtherActivity.EXTRA_USER_ID, userId));
    }

    public static void openHome(Context context) {
        start(context, new Intent(context, MainActivity.class));
    }

    private static void start(Context context, Intent intent) {
        // Android throws when a non-Activity context starts an activity without
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
