// Plain stand-in for Umeng share's UMImage: keeps a drawable resource id or an image URL; nothing is loaded.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
    private final int resId;
    private final String url;

    public UMImage(Context context, int resId) { this.resId = resId; this.url = null; }

    public UMImage(Context context, String url) { this.resId = 0; this.url = url; }

    @Override
    public String toString() { return url != null ? "UMImage(" + url + ")" : "UMImage(res " + resId + ")"; }
}
