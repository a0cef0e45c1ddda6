package io.welvonix.game.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

/** Helpers shared by the activities: how a screen is left, and the app's language. */
public class ActivityHelper {

    /** Leaves the screen with a fade; type 1 goes to the home screen and keeps the app's task, any other type finishes the screen. */
    public static void applyTransition(Activity activity, int type) {
        if (type == 1) {
            activity.moveTaskToBack(true);
        } else {
            activity.finish();
        }
        // Called right after finish or moveTaskToBack, where overridePendingTransition takes
        // effect, so the fade replaces the default animation.
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /** Puts the context's resources in the app's language, Simplified Chinese, whatever the device's is. */
    public static void applyLocale(Context context) {
        Resources resources = context.getResources();
        Configuration config = resources.getConfiguration();
        config.setLocale(Locale.SIMPLIFIED_CHINESE);
        // Only this context's Resources change; views already inflated keep their text until
        // recreated.
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }
}
