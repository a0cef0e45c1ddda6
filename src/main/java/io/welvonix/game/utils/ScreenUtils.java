package io.welvonix.game.utils;

import android.content.Context;

/** Screen metrics. */
public class ScreenUtils {

    /** The width of the display in px. */
    public static int getScreenWidth(Context context) {
        // The width in the current orientation, as this context's display metrics give it.
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
