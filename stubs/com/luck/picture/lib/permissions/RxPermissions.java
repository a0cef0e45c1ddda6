// Stand-in for PictureSelector's bundled RxPermissions: reports each permission's current grant state (Context.checkSelfPermission); it never prompts.
package com.luck.picture.lib.permissions;

import android.app.Activity;
import android.content.pm.PackageManager;

import io.reactivex.Observable;

public class RxPermissions {

    private final Activity mActivity;

    public RxPermissions(Activity activity) {
        mActivity = activity;
    }

    /** One Permission per name, in order, read when subscribed. */
    public Observable<Permission> requestEach(final String... permissions) {
        if (permissions == null || permissions.length == 0) {
            throw new IllegalArgumentException("RxPermissions.requestEach requires at least one input permission");
        }
        return Observable.fromArray(permissions).map(name -> new Permission(name,
                mActivity.checkSelfPermission(name) == PackageManager.PERMISSION_GRANTED));
    }
}
