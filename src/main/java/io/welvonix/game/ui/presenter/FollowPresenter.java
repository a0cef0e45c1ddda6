/*
 * Loads recommended users with their follow status for a follow screen, and sends follow requests
 * for a chosen set of ids. loadPostUsers fetches the users on the IO scheduler and starts a second
 * lookup that writes each user's follow status onto the same PostUser objects. It then hands the
 * list, plus the ids judged followed, to the view on the main thread. followUsers posts the id
 * list after a one-second delay and reports success, or a 400 or 422 reply, through onFollowed.
 */
package io.welvonix.game.ui.presenter;

import android.app.Activity;

import io.welvonix.game.api.ActivityResultCallback;
import io.welvonix.game.api.ApiEncoder;
import io.welvonix.game.api.ApiSubscriber;
import io.welvonix.game.api.HttpException;
import io.welvonix.game.api.ResponseMapper;
import io.welvonix.game.model.entity.PostUser;
import io.welvonix.game.model.request.FollowBody;
import io.welvonix.game.model.request.FollowStatusBody;
import io.welvonix.game.ui.base.BasePresenter;
import io.welvonix.game.utils.ToastUtils;
import io.welvonix.game.view.FollowUsersView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import rx.Observable;

public class FollowPresenter extends BasePresenter<FollowUsersView> {

    public FollowPresenter(FollowUsersView view) {
        super(view);
    }

    public void loadPostUsers() {
        addSubscription(apiService.getRecommendedUsers()
                .map(new ResponseMapper<List<PostUser>>())
                .subscribeOn(rx.schedulers.Schedulers.io())
                .concatMap(users -> {
                    // Look up the follow status of the loaded users and store it on the same objects
                    Observable.just(users)
                            .flatMap(users1 -> {
                                // Collects the ids in list order, duplicates included, as the body
                                // of the status lookup.
                                List<String> ids = new ArrayList<>();
                                for (PostUser u : users1) {
                                    ids.add(u.id);
                                }
                                return Observable.just(ids);
                            })
                            .flatMap(ids -> apiService.getFollowStatus(ApiEncoder.encode(new FollowStatusBody(ids))))
                            .subscribe(new ApiSubscriber<Map<String, Integer>>() {
                                @Override
                                protected void onSuccess(Map<String, Integer> stringIntegerMap) {
                                    for (PostUser u : users) {
                                        // The map is keyed by user id; statuses are written onto
                                        // the shared objects, so they reach the list emitted below
                                        // without any copying.
                                        u._followStatus = stringIntegerMap.get(u.id);
                                    }
                                }

                                // A failed status lookup is ignored and the users are still passed
                                // on, with their follow status left as it was.
                                @Override
                                protected void onError(HttpException e) {

                                }
                            });
                    return Observable.just(users);
                })
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<List<PostUser>>() {
                    @Override
                    protected void onSuccess(List<PostUser> users) {
                        // Only users for which ToastUtils.isFollowed returns true are listed; a
                        // null list gives an empty id list, while null itself is still passed to
                        // showUsers.
                        List<String> followedUserIds = new ArrayList<String>();
                        if (users != null) {
                            for (PostUser user : users) {
                                if (ToastUtils.isFollowed(user)) {
                                    followedUserIds.add(user.id);
                                }
                            }
                        }
                        view.showUsers(users, followedUserIds);
                    }

                    @Override
                    protected void onError(HttpException e) {
                        view.showError("");
                    }
                }));
    }

    public void followUsers(List<String> ids, Activity activity) {
        addSubscription(apiService.followUser(ApiEncoder.encode(new FollowBody(ids)))
                .delaySubscription(1L, TimeUnit.SECONDS)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread(), true)
                .subscribe(new ActivityResultCallback<okhttp3.ResponseBody>(activity) {
                    @Override
                    public void onSuccess(okhttp3.ResponseBody responseBody) {
                        view.onFollowed();
                    }

                    @Override
                    public void onError(HttpException e) {
                        // 400 and 422 replies are handled like a success, so the view moves on as
                        // if the follow went through; any other error only shows a toast.
                        if (400 == e.code || 422 == e.code) {
                            view.onFollowed();
                        } else {
                            ToastUtils.show("关注失败");
                        }
                    }
                }.setShowLoading(false)));
    }
}
