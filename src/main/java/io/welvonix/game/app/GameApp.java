/*
 * Sets up app-wide services when the process starts. It stores the instance for static access to
 * the context and resources, adds a log adapter, and starts chat with its send listener. It also
 * counts started activities to tell whether any screen is visible. The static getters read
 * instance, so they work only after onCreate has run.
 */
package io.welvonix.game.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.Logger;

import io.rong.imkit.RongIM;
import io.welvonix.game.rongyun.RongCloud;
import io.welvonix.game.rongyun.SendMessageListener;

/** The application: the global context and resources, and whether a screen of the app is shown. */
public class GameApp extends Application {
    /**
     * Set in onCreate and null before it, so the static resource helpers would throw if called
     * earlier.
     */
    private static GameApp instance;
    /**
     * Raised on each start and lowered on each stop, so it counts screens now visible. Going from
     * screen A to B, B starts before A stops, so the count goes 1, 2, then back to 1.
     */
    private int startedActivities;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        Logger.addLogAdapter(new AndroidLogAdapter());
        // chat: connected later with the server's token (NotificationPresenter.refreshRongToken, the splash)
        RongCloud.init(this);
        RongIM.getInstance().setSendMessageListener(new SendMessageListener());
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override public void onActivityStarted(Activity activity) {
                startedActivities++;
            }

            @Override public void onActivityStopped(Activity activity) {
                startedActivities--;
            }

            @Override public void onActivityCreated(Activity activity, Bundle state) {
            }

            @Override public void onActivityResumed(Activity activity) {
            }

            @Override public void onActivityPaused(Activity activity) {
            }

            @Override public void onActivitySaveInstanceState(Activity activity, Bundle state) {
            }

            @Override public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    public static GameApp getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance;
    }

    public boolean isForeground() {
        return startedActivities > 0;
    }

    public static int getAppColor(int id) {
        return instance.getColor(id);
    }

    public static Drawable getAppDrawable(int id) {
        return instance.getDrawable(id);
    }

    public static String getResString(int id) {
        return instance.getString(id);
    }
}
