package io.welvonix.game.ui.presenter;

import io.welvonix.game.api.ApiEncoder;
import io.welvonix.game.api.ApiSubscriber;
import io.welvonix.game.api.HttpException;
import io.welvonix.game.api.ResponseMapper;
import io.welvonix.game.model.entity.Channel;
import io.welvonix.game.model.entity.Comment;
import io.welvonix.game.model.entity.FeedInfo;
import io.welvonix.game.model.entity.NotificationContainer;
import io.welvonix.game.model.entity.PostUser;
import io.welvonix.game.model.entity.VoteInfo;
import io.welvonix.game.model.request.FollowStatusBody;
import io.welvonix.game.model.response.CollectResponse;
import io.welvonix.game.model.response.HomeFollowResponse;
import io.welvonix.game.ui.base.BasePresenter;
import io.welvonix.game.utils.StringUtils;
import io.welvonix.game.utils.UserSession;
import io.welvonix.game.view.FeedListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Presenter that fills one list view from several paged endpoints; each load passes start and
 * limit straight to the request.
 */
public class FeedListPresenter extends BasePresenter<FeedListView> {
    public FeedListPresenter(FeedListView feedListView) {
        super(feedListView);
    }

    public void loadComments(int start, int limit) {
        addSubscription(apiService.getUserComments(UserSession.getUserId(), start, limit)
                .map(new ResponseMapper<>())
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<List<Comment>>() {
                    @Override
                    protected void onSuccess(List<Comment> data) {
                        view.showList(data);
                    }

                    @Override
                    protected void onError(HttpException error) {
                        view.showError(error.message);
                    }
                }));
    }

    /**
     * The channel name picks the query type: the named channel gets type 1, every other channel
     * type 2.
     */
    public void loadNotifications(int start, int limit, Channel channel) {
        int type;
        if ("\u901a\u77e5".equals(channel.name)) {
            type = 1;
        } else {
            type = 2;
        }
        String action;
        // An empty query action selects the plain notification request; otherwise the action is
        // sent as an extra filter.
        if (StringUtils.isEmpty(action = channel._notification_query_action)) {
            addSubscription(apiService.getNotifications(start, limit, type)
                    .map(new ResponseMapper<>())
                    .concatMap(list -> rx.Observable.just(list)
                            .flatMap(notificationContainers -> {
                                // Creators may be null, so only notifications with a creator
                                // contribute an id; an empty page sends an empty id list.
                                List<String> ids = new ArrayList<>();
                                for (NotificationContainer container : notificationContainers) {
                                    if (container.notification.creator != null) {
                                        ids.add(container.notification.creator.id);
                                    }
                                }
                                return rx.Observable.just(ids);
                            })
                            .flatMap(ids -> apiService.getFollowStatus(ApiEncoder.encode(new FollowStatusBody(ids))))
                            .flatMap(results -> {
                                for (NotificationContainer container : list) {
                                    if (container.notification.creator != null) {
                                        // A creator missing from the result map gets a null follow
                                        // status.
                                        container.notification.creator._followStatus = results.get(container.notification.creator.id);
                                    }
                                }
                                return rx.Observable.just(list);
                            })
                    )
                    .subscribeOn(rx.schedulers.Schedulers.io())
                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new ApiSubscriber<List<NotificationContainer>>() {
                        @Override
                        protected void onSuccess(List<NotificationContainer> data) {
                            view.showList(data);
                        }

                        @Override
                        protected void onError(HttpException error) {
                            view.showError(error.message);
                        }
                    }));
        } else {
            addSubscription(apiService.getNotificationsByAction(start, limit, type, action)
                    .map(new ResponseMapper<>())
                    .concatMap(list -> rx.Observable.just(list)
                            .flatMap(notificationContainers -> {
                                List<String> ids = new ArrayList<>();
                                for (NotificationContainer container : notificationContainers) {
                                    if (container.notification.creator != null) {
                                        ids.add(container.notification.creator.id);
                                    }
                                }
                                return rx.Observable.just(ids);
                            })
                            .flatMap(ids -> apiService.getFollowStatus(ApiEncoder.encode(new FollowStatusBody(ids))))
                            .flatMap(results -> {
                                for (NotificationContainer container : list) {
                                    if (container.notification.creator != null) {
                                        container.notification.creator._followStatus = results.get(container.notification.creator.id);
                                    }
                                }
                                return rx.Observable.just(list);
                            })
                    )
                    .subscribeOn(rx.schedulers.Schedulers.io())
                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new ApiSubscriber<List<NotificationContainer>>() {
                        @Override
                        protected void onSuccess(List<NotificationContainer> data) {
                            view.showList(data);
                        }

                        @Override
                        protected void onError(HttpException error) {
                            view.showError(error.message);
                        }
                    }));
        }
    }

    public void loadCollects(int start, int limit) {
        addSubscription(apiService.getUserCollections(UserSession.getUserId(), start, limit)
                .map(new ResponseMapper<>())
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<List<CollectResponse>>() {
                    @Override
                    protected void onSuccess(List<CollectResponse> data) {
                        // The raw list holds only each collect's target, in server order, so the
                        // view receives the collected items rather than the wrapper.
                        List collectTargets = new ArrayList<>();
                        for (CollectResponse response : data) {
                            collectTargets.add(response.target);
                        }
                        view.showList(collectTargets);
                    }

                    @Override
                    protected void onError(HttpException error) {
                        // The view gets an empty message here instead of the error text.
                        view.showError("");
                    }
                }));
    }

    public void loadFeeds(int start, int limit) {
        addSubscription(apiService.getUserPostList(UserSession.getUserId(), start, limit)
                .map(new ResponseMapper<>())
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<List<FeedInfo>>() {
                    @Override
                    protected void onSuccess(List<FeedInfo> data) {
                        view.showList(data);
                    }

                    @Override
                    protected void onError(HttpException error) {
                        view.showError(error.message);
                    }
                }));
    }

    public void loadHomeFollows(int start, int limit) {
        addSubscription(apiService.getTimeline(start, limit)
                .map(new ResponseMapper<>())
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<HomeFollowResponse>() {
                    @Override
                    protected void onSuccess(HomeFollowResponse data) {
                        // The follow list is nested one level down in the response.
                        view.showList(data.data);
                    }

                    @Override
                    protected void onError(HttpException error) {
                        view.showError(error.message);
                    }
                }));
    }

    /**
     * Followers are shown without waiting for their follow states; those are written onto the same
     * user objects later, so the view must redraw to show them.
     */
    public void loadFollowings(String userId, int start, int limit) {
        addSubscription(apiService.getFollowings(userId, start, limit)
                .map(new ResponseMapper<>())
                .subscribeOn(rx.schedulers.Schedulers.io())
                .concatMap(users -> {
                    // Follow states are filled in by a separate request, kept with the others so it
                    // stops with the screen; the list is passed on right away.
                    addSubscription(rx.Observable.just(users)
                            .flatMap(list -> {
                                List<String> ids = new ArrayList<>();
                                for (PostUser user : list) {
                                    ids.add(user.id);
                                }
                                return rx.Observable.just(ids);
                            })
                            .flatMap(ids -> apiService.getFollowStatus(ApiEncoder.encode(new FollowStatusBody(ids))))
                            .subscribe(new ApiSubscriber<Map<String, Integer>>() {
                                @Override
                                protected void onSuccess(Map<String, Integer> followStatusMap) {
                                    // This runs after the list may already be displayed; entries
                                    // missing from the map end up with a null status.
                                    for (PostUser user : users) {
                                        user._followStatus = followStatusMap.get(user.id);
                                    }
                                }

                                // A failed follow-state request leaves every user's status unset
                                // and is not reported.
                                @Override
                                protected void onError(HttpException error) {
                                }
                            }));
                    return rx.Observable.just(users);
                })
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<List<PostUser>>() {
                    @Override
                    protected void onSuccess(List<PostUser> data) {
                        view.showList(data);
                    }

                    @Override
                    protected void onError(HttpException error) {
                        // Errors are shown with an empty message.
                        view.showError("");
                    }
                }));
    }

    /**
     * Same flow as loadFollowings; the view must redraw to show follow states written later.
     */
    public void loadFans(String userId, int start, int limit) {
        addSubscription(apiService.getFollowers(userId, start, limit)
                .map(new ResponseMapper<>())
                .subscribeOn(rx.schedulers.Schedulers.io())
                .concatMap(users -> {
                    // Follow states are filled in by a separate request, kept with the others so it
                    // stops with the screen; the list is passed on right away.
                    addSubscription(rx.Observable.just(users)
                            .flatMap(list -> {
                                List<String> ids = new ArrayList<>();
                                for (PostUser user : list) {
                                    ids.add(user.id);
                                }
                                return rx.Observable.just(ids);
                            })
                            .flatMap(ids -> apiService.getFollowStatus(ApiEncoder.encode(new FollowStatusBody(ids))))
                            .subscribe(new ApiSubscriber<Map<String, Integer>>() {
                                @Override
                                protected void onSuccess(Map<String, Integer> followStatusMap) {
                                    for (PostUser user : users) {
                                        user._followStatus = followStatusMap.get(user.id);
                                    }
                                }

                                @Override
                                protected void onError(HttpException error) {
                                }
                            }));
                    return rx.Observable.just(users);
                })
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<List<PostUser>>() {
                    @Override
                    protected void onSuccess(List<PostUser> data) {
                        view.showList(data);
                    }

                    @Override
                    protected void onError(HttpException error) {
                        view.showError("");
                    }
                }));
    }

    /**
     * Votes are loaded for the given user id rather than the session user.
     */
    public void loadVotes(String userId, int start, int limit) {
        addSubscription(apiService.getOptionVotes(userId, start, limit)
                .map(new ResponseMapper<>())
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<List<VoteInfo>>() {
                    @Override
                    protected void onSuccess(List<VoteInfo> data) {
                        view.showList(data);
                    }

                    @Override
                    protected void onError(HttpException error) {
                        view.showError(error.message);
                    }
                })
        );
    }

    public void loadHotUsers(int start, int limit) {
        addSubscription(apiService.getHotUsers(start, limit)
                .map(new ResponseMapper<>())
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<List<PostUser>>() {
                    @Override
                    protected void onSuccess(List<PostUser> data) {
                        view.showList(data);
                    }

                    @Override
                    protected void onError(HttpException error) {
                        view.showError(error.message);
                    }
                }));
    }

    public void loadRecommendUsers(int start, int limit) {
        addSubscription(apiService.getRecommendUsers(start, limit)
                .map(new ResponseMapper<>())
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<List<PostUser>>() {
                    @Override
                    protected void onSuccess(List<PostUser> data) {
                        view.showList(data);
                    }

                    @Override
                    protected void onError(HttpException error) {
                        view.showError(error.message);
                    }
                }));
    }
}
