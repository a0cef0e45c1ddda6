// Plain stand-in for Umeng share's ShareAction: share() logs the share and reports onStart then onResult on the main thread; nothing leaves the device.
package com.umeng.socialize;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

public class ShareAction {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private SHARE_MEDIA platform;
    private Object media;
    private String text;
    private UMShareListener listener;

    public ShareAction(Activity activity) {
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) { this.platform = platform; return this; }

    public ShareAction withMedia(UMWeb web) { media = web; return this; }

    public ShareAction withMedia(UMImage image) { media = image; return this; }

    public ShareAction withText(String text) { this.text = text; return this; }

    public ShareAction setCallback(UMShareListener listener) { this.listener = listener; return this; }

    /** The platform is taken when share() is called, so a reused action reports the platform of each call. */
    public void share() {
        final SHARE_MEDIA to = platform;
        final UMShareListener l = listener;
        Log.i("ShareAction", "share to " + to + ": text=" + text + " media=" + media);
        if (l == null) return;
        // Always reports success; the real share can end in onError or onCancel instead.
        MAIN.post(() -> {
            l.onStart(to);
            l.onResult(to);
        });
    }
}
