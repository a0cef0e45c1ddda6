package io.welvonix.game.utils;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import io.welvonix.game.app.GameApp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/** Media helpers. */
public class MediaUtils {

    /** A frame of the video saved as a JPEG in the cache dir: its path, or null when none can be taken. */
    public static String getVideoThumbnail(String videoPath) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(videoPath);
            // Null when no frame can be taken from the video.
            Bitmap frame = retriever.getFrameAtTime();
            if (frame == null) {
                return null;
            }
            // Each call writes a new file named by the current time, and nothing here deletes it.
            File file = new File(GameApp.getContext().getCacheDir(), "thumb_" + System.currentTimeMillis() + ".jpg");
            try (OutputStream out = new FileOutputStream(file)) {
                frame.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            return file.getAbsolutePath();
        } catch (Exception e) {
            return null;
        } finally {
            // Runs on every path, the early null return included.
            try {
                retriever.release();
            } catch (Exception ignored) {
                // nothing left to free
            }
        }
    }
}
