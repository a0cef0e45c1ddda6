package io.welvonix.game.utils;

import android.os.Environment;

import java.io.File;

/** Where downloaded videos are saved. */
public class FileUtils {

    /** The app's folder in the shared Movies folder, created when missing. */
    public static File getVideoDir() {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), "welvonix");
        // Also creates any missing parent folders; an existing folder is left as it is and reused.
        dir.mkdirs();
        return dir;
    }

    /** A path for a new video in getVideoDir(). */
    public static String newVideoPath() {
        // Named by the current time in ms, as video_<ms>.mp4.
        return new File(getVideoDir(), "video_" + System.currentTimeMillis() + ".mp4").getAbsolutePath();
    }
}
