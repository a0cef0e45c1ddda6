// Stand-in for the support library class android.support.v4.app.ActivityCompat, written on the framework.
package android.support.v4.app;

import android.app.Activity;
import android.content.Context;

/** Runtime permissions through the framework (API 23+) calls. */
public class ActivityCompat {
    protected ActivityCompat() {
    }

    public static int checkSelfPermission(Context context, String permission) {
        // Needs API 23; support works earlier.
        return context.checkSelfPermission(permission);
    }

    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }
}
