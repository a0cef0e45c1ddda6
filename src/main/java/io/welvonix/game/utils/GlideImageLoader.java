package io.welvonix.game.utils;

import android.content.Context;
import android.widget.ImageView;

import com.youth.banner.loader.ImageLoader;

/** Shows a banner's image (its URL) through the app's image loader. */
public class GlideImageLoader extends ImageLoader {

    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        // The banner hands each item as an Object. Items must be URL strings, or the cast throws.
        io.welvonix.game.libs.image.ImageLoader.load(context, (String) path, imageView);
    }
}
