package io.welvonix.game.libs.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Shows images by URL, or by local path for files on the device: fetched (over OkHttp) and
 * decoded off the main thread, then set on the view.
 */
public class ImageLoader {
    private static final OkHttpClient http = new OkHttpClient();

    public static void load(Context context, String url, ImageView view) {
        load(context, url, view, 0);
    }

    public static void load(Context context, String url, ImageView view, int placeholderRes) {
        // 0 means no placeholder, and the view keeps its old image until the new bitmap arrives.
        if (placeholderRes != 0) {
            view.setImageResource(placeholderRes);
        }
        // An empty URL stops after the placeholder, and nothing is fetched.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Observable.fromCallable(() -> fetch(url))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(view::setImageBitmap, e -> Log.w("ImageLoader", url + ": " + e));
    }

    /** Fetches and decodes one image; a path without a scheme is a local file. */
    public static Bitmap fetch(String url) throws IOException {
        Bitmap bitmap;
        // A string without "://" is read as a file path on the device.
        if (!url.contains("://")) {
            bitmap = BitmapFactory.decodeFile(url);
        } else {
            try (Response response = http.newCall(new Request.Builder().url(url).build()).execute()) {
                if (!response.isSuccessful()) {
                    throw new IOException("HTTP " + response.code());
                }
                // Both the response and its stream are closed, even when decoding fails.
                try (InputStream in = response.body().byteStream()) {
                    bitmap = BitmapFactory.decodeStream(in);
                }
            }
        }
        // BitmapFactory returns null rather than throwing for a missing or undecodable image, so
        // null is turned into an error here.
        if (bitmap == null) {
            throw new IOException("not an image");
        }
        return bitmap;
    }
}
