/*
 * Runs the profile screen's work. It loads the signed-in user and copies the result into the IM
 * user info, uploads a picked image behind a blocking progress spinner, and saves profile edits
 * before asking the view to reload. Server requests use the service held in api and deliver their
 * results on the main thread.
 */
package io.welvonix.game.ui.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.kaopiz.kprogresshud.KProgressHUD;

import io.welvonix.game.api.ApiClient;
import io.welvonix.game.api.ApiEncoder;
import io.welvonix.game.api.ApiSubscriber;
import io.welvonix.game.api.HttpException;
import io.welvonix.game.api.ApiService;
import io.welvonix.game.libs.upload.ImageUploader;
import io.welvonix.game.model.entity.PostUser;
import io.welvonix.game.rongyun.RongCloud;
import io.welvonix.game.ui.base.BasePresenter;
import io.welvonix.game.utils.UserSession;
import io.welvonix.game.view.ProfileView;

import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ProfilePresenter extends BasePresenter<ProfileView> {
    ApiService api = ApiClient.getInstance().getService();
    ProfileView view;
    /**
     * Spinner built from the constructor's context and reused for every upload.
     */
    private KProgressHUD progressHud;
    private static String cachedName = "";
    private String pendingName = "";

    public ProfilePresenter(ProfileView view, Context context) {
        super(view);
        this.view = view;
        progressHud = new KProgressHUD(context);
    }

    /**
     * Does nothing without a session user id. On success, the IM SDK's copy of the user is
     * refreshed before the view shows the profile; errors are ignored.
     */
    public void loadCurrentUser() {
        if (!TextUtils.isEmpty(UserSession.getUserId())) {
            addSubscription(api.getUserV2(UserSession.getUserId())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ApiSubscriber<PostUser>() {
                        @Override
                        protected void onError(HttpException e) {
                        }

                        @Override
                        protected void onSuccess(PostUser user) {
                            RongCloud.refreshCurrentUser(user);
                            view.showUser(user);
                        }
                    }));
        }
    }

    /**
     * The user cannot cancel the spinner, so both callbacks dismiss it. Only the first returned
     * URL is passed on, together with the path and index given here. An empty result leaves the
     * view untouched apart from the dismissed spinner.
     */
    public void uploadImage(int type, String path, int index) {
        progressHud.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setCancellable(false)
                .setAnimationSpeed(2)
                .show();
        ImageUploader.upload(type, path, new ImageUploader.UploadCallback() {
            @Override
            public void onSuccess(List<String> list) {
                if (progressHud.isShowing()) {
                    progressHud.dismiss();
                }
                if (list != null && list.size() > 0 && view != null) {
                    view.onImageUploaded(list.get(0), path, index);
                }
            }

            @Override
            public void onError(Throwable e) {
                if (progressHud.isShowing()) {
                    progressHud.dismiss();
                }
                if (view != null) {
                    view.showError("上传失败！");
                }
            }
        });
    }

    /**
     * Sends the encoded user under the session user's id. The server's reply replaces the session
     * user, and the view is then asked to reload.
     */
    public void saveUser(PostUser user) {
        addSubscription(api.updateUser(UserSession.getUserId(), ApiEncoder.encode(user))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<PostUser>() {
                    @Override
                    protected void onError(HttpException e) {
                        view.showError(e.message);
                    }

                    @Override
                    protected void onSuccess(PostUser user) {
                        UserSession.setUser(user);
                        view.reloadUser();
                    }
                }));
    }

}
