package io.welvonix.game.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.Toast;

import io.welvonix.game.app.GameApp;
import io.welvonix.game.model.entity.PostUser;

/** Toasts, app resources, a main-thread runner, a double-tap guard and the follow state. */
public class ToastUtils {
    /**
     * Bound to the main looper, so posted work runs on the UI thread whichever thread posts it.
     */
    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static long lastClickTime;

    /** Callable from any thread: the toast is shown on the main thread. */
    public static void show(String msg) {
        toast(msg, Toast.LENGTH_SHORT);
    }

    /** Errors stay on screen longer than other messages. */
    public static void showErrorToast(String msg) {
        toast(msg, Toast.LENGTH_LONG);
    }

    private static void toast(String msg, int duration) {
        handler.post(() -> Toast.makeText(getContext(), msg, duration).show());
    }

    public static Context getContext() {
        return GameApp.getContext();
    }

    public static int getColor(int id) {
        return GameApp.getAppColor(id);
    }

    public static Drawable getDrawable(int id) {
        return GameApp.getAppDrawable(id);
    }

    public static void runDelayed(Runnable runnable, long delayMillis) {
        // Runs on the main thread after at least delayMillis. Nothing here removes a pending run.
        handler.postDelayed(runnable, delayMillis);
    }

    /** True when the previous accepted click was less than 500 ms ago. */
    public static boolean isFastClick() {
        // elapsedRealtime keeps counting through wall-clock changes.
        long now = SystemClock.elapsedRealtime();
        // 0 means no click yet. All callers share one window, and a fast click does not move it:
        // taps every 400 ms pass every other one.
        if (lastClickTime > 0 && now - lastClickTime < 500) {
            return true;
        }
        lastClickTime = now;
        return false;
    }

    /** Follow status from v1/users/follow_status: 1 following, 2 following each other; null or 0 not following. */
    public static boolean isFollowed(PostUser user) {
        Integer status = user._followStatus;
        // The null check must come first, because comparing with int literals unboxes the status.
        return status != null && (status == 1 || status == 2);
    }
}
