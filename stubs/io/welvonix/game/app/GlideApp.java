// Stand-in for the GlideApp API that Glide generates (Glide can't be had here): it loads a bitmap through the app's ImageLoader.
package io.welvonix.game.app;

import android.app.Activity;
import android.graphics.Bitmap;

import io.welvonix.game.libs.image.ImageLoader;

import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

public final class GlideApp {

    public static Request with(Activity activity) {
        return new Request();
    }

    public static final class Request {
        private String url;

        public Request asBitmap() {
            return this;
        }

        public Request load(String url) {
            this.url = url;
            return this;
        }

        /** Runs on the calling thread; the image comes at its own size. */
        public Future<Bitmap> submit(int width, int height) {
            FutureTask<Bitmap> task = new FutureTask<>(() -> ImageLoader.fetch(url));
            task.run();
            return task;
        }
    }
}
