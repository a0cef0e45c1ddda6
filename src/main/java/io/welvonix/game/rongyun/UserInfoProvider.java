/*
 * Supplies user names and avatars to the IM SDK lazily: getUserInfo starts a profile request and
 * returns null at once, and the reply later fills the SDK's user cache. One lazily created
 * instance is shared through getInstance.
 */
package io.welvonix.game.rongyun;

import android.net.Uri;

import io.welvonix.game.api.ApiClient;
import io.welvonix.game.api.ApiSubscriber;
import io.welvonix.game.api.HttpException;
import io.welvonix.game.model.entity.PostUser;
import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class UserInfoProvider implements RongIM.UserInfoProvider {
    private static UserInfoProvider instance;

    public static UserInfoProvider getInstance() {
        if (instance == null) {
            instance = new UserInfoProvider();
        }
        return instance;
    }

    private UserInfoProvider() {

    }

    /**
     * The caller gets nothing at first; the name and avatar arrive through the cache refresh when
     * the request succeeds. Failures are dropped silently.
     */
    @Override
    public UserInfo getUserInfo(String userId) {
        ApiClient.getInstance().getService().getUserV2(userId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<PostUser>() {
                    @Override
                    protected void onError(HttpException e) {
                    }

                    @Override
                    protected void onSuccess(PostUser user) {
                        if (user != null) {
                            RongIM.getInstance().refreshUserInfoCache(new UserInfo(userId, user.name, Uri.parse(user.avatar_url)));
                        }
                    }
                });
        return null;
    }
}
