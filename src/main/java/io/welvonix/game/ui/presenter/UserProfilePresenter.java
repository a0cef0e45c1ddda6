/*
 * Loads what a profile screen shows for one user: the user, up to five preview images, follow
 * counts, follow status and tags. It can also report the user and record a visit. Each method
 * starts its own request through addSubscription and passes the result, or the error message, to a
 * UserProfileView. The calls do not depend on each other's results.
 */
package io.welvonix.game.ui.presenter;

import io.welvonix.game.api.ApiEncoder;
import io.welvonix.game.api.ApiSubscriber;
import io.welvonix.game.api.HttpException;
import io.welvonix.game.api.ResponseMapper;
import io.welvonix.game.model.entity.FeedInfo;
import io.welvonix.game.model.entity.OnlyCount;
import io.welvonix.game.model.entity.PostUser;
import io.welvonix.game.model.entity.tag.TagChildren;
import io.welvonix.game.model.request.FollowStatusBody;
import io.welvonix.game.rongyun.RongCloud;
import io.welvonix.game.ui.base.BasePresenter;
import io.welvonix.game.ui.view.UserProfileView;
import io.welvonix.game.utils.UserSession;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import rx.Observable;

public class UserProfilePresenter extends BasePresenter<UserProfileView> {
    public UserProfilePresenter(UserProfileView view) {
        super(view);
    }

    public void loadUser(String userId) {
        Observable<PostUser>  observable = apiService.getUser(userId).map(new ResponseMapper());
        addSubscription(observable, new ApiSubscriber<PostUser>() {
            @Override protected void onSuccess(PostUser data) {
                // The loaded user goes to RongCloud.refreshCurrentUser before the view shows it.
                RongCloud.refreshCurrentUser(data);
                view.showUser(data);
            }

            @Override protected void onError(HttpException e) {
                view.showError(e.message);
            }
        });
    }

    public void loadFeedImages(final String userId) {
        // 1 只图片 2 只视频
        Observable<List<FeedInfo>>  observable = apiService.getUserPosts(userId, "1,2",1,10).map(new ResponseMapper());
        // The first 10 posts of types 1 and 2 are read in post order. Each type 1 post adds all
        // its image URLs, and each type 2 post adds its cover.
        addSubscription(observable, new ApiSubscriber<List<FeedInfo>>() {
            @Override protected void onSuccess(List<FeedInfo> data) {
                List<String> urlList = new ArrayList<>();
                if (data!=null) {
                    for (int i = 0; i < data.size(); i++) {
                        // Any other post type adds nothing to the preview list.
                        switch (data.get(i).post_type) {
                            case 1: urlList.addAll(data.get(i).content.urls);
                                break;
                            case 2: urlList.add(data.get(i).content.cover_url);
                                break;
                        }
                    }
                }
                // A video post followed by a 6-image post yields 7 URLs, of which the first 5 are
                // shown. subList is a view backed by urlList.
                if (urlList.size()>5) {
                    view.showFeedImages(urlList.subList(0,5));
                } else {
                    view.showFeedImages(urlList);
                }
            }

            @Override protected void onError(HttpException e) {
                view.showError(e.message);
            }
        });
    }

    public void loadCounts(String userId) {
        // Two separate requests: the followee count goes to showFollowingCount and the follower
        // count to showFollowerCount. Either can fail alone, and each failure calls showError.
        Observable<OnlyCount> observable = apiService.getFolloweeCount(userId).map(new ResponseMapper());
        addSubscription(observable, new ApiSubscriber<OnlyCount>() {
            @Override protected void onSuccess(OnlyCount data) {
                view.showFollowingCount(data.getCount());
            }

            @Override protected void onError(HttpException e) {
                view.showError(e.message);
            }
        });
        // The variable is reused; the first subscription already holds its own observable.
        observable = apiService.getFollowerCount(userId).map(new ResponseMapper());
        addSubscription(observable, new ApiSubscriber<OnlyCount>() {
            @Override protected void onSuccess(OnlyCount data) {
                view.showFollowerCount(data.getCount());
            }

            @Override protected void onError(HttpException e) {
                view.showError(e.message);
            }
        });
    }

    public void reportUser(String userId) {
        // Fixed reason text and type 1; both success and failure are ignored, so the view is never
        // told the outcome.
        addSubscription(apiService.createReport("user",userId, "it's sucks",1),  new ApiSubscriber() {
            @Override protected void onSuccess(Object data) {
            }

            @Override protected void onError(HttpException e) {
            }
        });
    }

    public void checkFollowStatus(String userId) {
        final List<String> ids = new ArrayList<>();
        ids.add(userId);
        // The body holds a one-id list. The reply maps ids to a status, and the entry for userId
        // is shown, or null if the reply lacks it.
        addSubscription(apiService.getFollowStatus(ApiEncoder.encode(new FollowStatusBody(ids))),  new ApiSubscriber<Map<String,Integer>>() {
            @Override protected void onSuccess(Map<String,Integer> data) {
                view.showFollowStatus(data.get(userId));
            }

            @Override protected void onError(HttpException e) {
                view.showError(e.message);
            }
        });
    }

    public void loadTags(String userId) {
        // Unlike loadUser, the reply goes to the view without a ResponseMapper.
        addSubscription(apiService.getUserTags(userId),  new ApiSubscriber<List<TagChildren>>() {
            @Override protected void onSuccess(List<TagChildren> data) {
                view.showTags(data);
            }
            @Override protected void onError(HttpException e) {
                view.showError(e.message);
            }
        });
    }

    public void recordVisit(String targetId) {
        // Nothing is sent when no one is logged in; the reply body and any error are both ignored.
        if (UserSession.isLogin()) {
            addSubscription(apiService.recordBrowse(UserSession.getUserId(), targetId)
                    .subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new ApiSubscriber<okhttp3.ResponseBody>() {
                        @Override protected void onSuccess(okhttp3.ResponseBody data) {
                        }

                        @Override protected void onError(HttpException e) {
                        }
                    }));
        }
    }
}
