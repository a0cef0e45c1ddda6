// Plain stand-in for Umeng share's UMShareAPI: isInstall asks the real PackageManager whether the platform's app is installed.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class UMShareAPI {
    private static final UMShareAPI INSTANCE = new UMShareAPI();

    /**
     * The context is ignored in this stub; the real UMShareAPI.get uses it to set up the shared
     * instance.
     */
    public static UMShareAPI get(Context context) { return INSTANCE; }

    public boolean isInstall(Activity activity, SHARE_MEDIA platform) {
        if (activity == null || platform == null) return false;
        String pkg;
        switch (platform) {
            case WEIXIN: case WEIXIN_CIRCLE: pkg = "com.tencent.mm"; break;
            case QQ: case QZONE: pkg = "com.tencent.mobileqq"; break;
            default: pkg = "com.sina.weibo";
        }
        try {
            activity.getPackageManager().getPackageInfo(pkg, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
