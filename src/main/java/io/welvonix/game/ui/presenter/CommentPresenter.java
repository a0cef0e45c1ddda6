/*
 * Loads a post together with its comments and merges them into one list of BaseModel rows for
 * CommentView. It also handles sub-comments, collecting, liking and view counting for that post.
 * Comments arrive in two stages: requestFirstPage fetches the first list, and when that list is
 * short or fails, requestPage fetches the second list and appends it behind a type 2
 * CommentTypeFlag. loadFeed fetches the post itself in parallel. Both paths set a loaded flag and
 * call renderIfReady, which shows the combined rows only once both flags are true, so loadFeed,
 * which clears both flags, should start before or together with loadComments.
 */
package io.welvonix.game.ui.presenter;

import android.text.TextUtils;

import io.welvonix.game.api.ApiEncoder;
import io.welvonix.game.api.ApiSubscriber;
import io.welvonix.game.api.HttpException;
import io.welvonix.game.api.ResponseMapper;
import io.welvonix.game.model.entity.Comment;
import io.welvonix.game.model.entity.CommentTypeFlag;
import io.welvonix.game.model.entity.FeedInfo;
import io.welvonix.game.model.entity.SonComment;
import io.welvonix.game.model.entity.post.PostLikeBody;
import io.welvonix.game.model.event.CollectEvent;
import io.welvonix.game.model.request.FollowStatusBody;
import io.welvonix.game.ui.base.BasePresenter;
import io.welvonix.game.ui.base.RV.RecycleViewHelper;
import io.welvonix.game.ui.base.RV.BaseModel;
import io.welvonix.game.ui.view.CommentView;
import io.welvonix.game.utils.CollectCache;
import io.welvonix.game.utils.LikeCache;
import io.welvonix.game.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;

public class CommentPresenter extends BasePresenter<CommentView> {
    /**
     * Comment rows being assembled; null after a failed non-appending second-list request, in
     * which case only the feed rows are rendered.
     */
    private List<BaseModel> items;

    private Comment comment;

    /**
     * Chooses between the notification endpoints and the regular post endpoints in every request
     * method.
     */
    private boolean isHot;

    /**
     * True while the first list may still have rows; a short or failed first list sets it false,
     * and the next loadComments then goes straight to requestPage. Only a sortType of 1 or a new
     * presenter sets it true again.
     */
    private boolean hasMore;

    /**
     * Written by requestFirstPage with the sortType of that call and subtracted in requestPage to
     * derive the second list's sort argument; loadComments resets it to 0 when sortType is 1.
     */
    private int page;
    private int sortType;
    /**
     * Together with hasFeedLoaded this gates renderIfReady; both are set on failure as well as on
     * success, so an error still lets renderIfReady run.
     */
    private boolean hasCommentsLoaded;
    private boolean hasFeedLoaded;
    private FeedInfo feedInfo;
    /**
     * Message from a failed loadFeed, shown by renderIfReady when feedInfo is still null.
     */
    private String errorMessage;

    public CommentPresenter(CommentView view, boolean isHot) {
        super(view);
        this.isHot = isHot;
        hasMore = true;
        page = 0;
    }

    /**
     * A sortType of 1 starts over: hasMore and this.page are reset before the request is chosen,
     * so the first list is fetched again. For any other sortType the choice depends on hasMore
     * from the previous load; e.g. after a short first list hasMore is false, and the call only
     * fetches the second list, replacing items.
     */
    public void loadComments(String postId, final int sortType, final int page) {
        this.sortType = sortType;
        if (this.sortType == 1) {
            hasMore = true;
            this.page = 0;
        }

        if (hasMore) {
            requestFirstPage(postId, sortType, page);
        } else {
            requestPage(postId, sortType, page, false);
        }
    }

    private void requestFirstPage(final String postId, final int sortType, final int page) {
        Observable<List<Comment>> observable;
        // Within this chain the second request's sort argument therefore becomes sortType + 1 -
        // sortType = 1, whatever sortType was.
        this.page = sortType;
        if (isHot) {
            observable = apiService.getHotCommentsForNotification(postId, sortType, page, 1, 1);
        } else {
            observable = apiService.getHotPostComments(postId, sortType, page, 1, 1);
        }
        addSubscription(observable, new Subscriber<List<Comment>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                onFirstPageLoaded(null, postId, sortType, page);
            }

            @Override
            public void onNext(List<Comment> items) {
                onLoaded(items);
            }

            public void onLoaded(List<Comment> items) {
                onFirstPageLoaded(items, postId, sortType, page);
            }
        });
    }

    private void onFirstPageLoaded(List<Comment> items, final String postId, final int sortType, final int page) {
        // Starts a fresh list each time, discarding rows from any earlier load; the type 1 header
        // appears only for sortType 1 when the first list has rows.
        this.items = new ArrayList<>();
        if (sortType == 1 && items != null && items.size() > 0) {
            CommentTypeFlag flag = new CommentTypeFlag();
            flag.type = 1;
            this.items.add(flag);
        }
        // a short first list is exhausted, so the second list is appended right away
        if (items == null || items.size() < RecycleViewHelper.PAGE_SIZE) {
            hasMore = false;
            if (items != null) {
                this.items.addAll(items);
            }
            // append is true so the second list goes after these rows; its callback, not this
            // method, sets hasCommentsLoaded and renders.
            requestPage(postId, sortType, page, true);
        } else {
            // A full page leaves hasMore true and renders without requesting the second
            // list.
            hasCommentsLoaded = true;
            this.items.addAll(items);
            renderIfReady();
        }
    }

    private void requestPage(final String postId, final int sortType, final int page, final boolean append) {
        Observable<List<Comment>> observable;
        // counted from the page at which the first list ended
        int requestSortType = sortType+ 1 -this.page;
        if (isHot) {
            observable = apiService.getPostCommentsForNotification(postId, requestSortType, page, 1);
        } else {
            observable = apiService.getPostCommentsByStatus(postId, requestSortType, page, 1);
        }

        addSubscription(observable, new Subscriber<List<Comment>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // Any failure is reported and still marks comments loaded; an appending call keeps
                // the first-list rows already in items, while a standalone call clears items so
                // only the feed is rendered.
                view.showError("");
                hasCommentsLoaded = true;
                if (!append) {
                    items = null;
                }
                renderIfReady();
            }

            @Override
            public void onNext(List<Comment> items) {
                onLoaded(items);
            }

            public void onLoaded(List<Comment> items) {
                hasCommentsLoaded = true;
                // When appending, the type 2 header is added only if the second list has rows; a
                // standalone call replaces items instead of adding to them.
                if(append){
                    if(items != null && items.size()>0){
                        CommentTypeFlag typeFlag = new CommentTypeFlag();
                        typeFlag.type = 2;
                        CommentPresenter.this.items.add(typeFlag);
                    }
                } else {
                    CommentPresenter.this.items = new ArrayList<>();
                }
                if (items != null) {
                    CommentPresenter.this.items.addAll(items);
                }
                renderIfReady();
            }
        });
    }

    public void setComment(Comment comment) {
        this.comment = comment;
    }

    /**
     * Page 1 puts the parent comment stored by setComment above the sub-comments, so setComment
     * must be called first; later pages pass only the new sub-comments. On failure page 1 still
     * shows the parent alone, while other pages report an error.
     */
    public void loadSonComments(String commentId, final int pageNum, int pageSize) {
        addSubscription(apiService.getSubComments(commentId, pageNum, pageSize), new Subscriber<List<SonComment>>() {

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                if (pageNum == 1) {
                    List<BaseModel> list = new ArrayList<>();
                    list.add(comment);
                    view.showSonComments(list);
                } else {
                    view.showError("");
                }
            }

            @Override
            public void onNext(List<SonComment> response) {
                onLoaded(response);
            }

            public void onLoaded(List<SonComment> response) {
                List<BaseModel> list = new ArrayList<>();
                if (pageNum == 1) {
                    list.add(comment);
                }
                list.addAll(response);
                view.showSonComments(list);
            }

        });
    }

    /**
     * Fetches the post on the io scheduler, using the notification endpoint when isHot, unwraps it
     * with ResponseMapper and delivers it on the main thread. Both loaded flags are cleared first,
     * so comments loaded before this call are not rendered until loadComments sets
     * hasCommentsLoaded again.
     */
    public void loadFeed(final String postId, final boolean withDetail) {
        hasFeedLoaded = false;
        hasCommentsLoaded = false;
        addSubscription(
                Observable.just(isHot)
                        .subscribeOn(rx.schedulers.Schedulers.io())
                        .flatMap(isHot -> isHot ?
                                apiService.getPostForNotification(postId) : apiService.getPost(postId))
                        .map(new ResponseMapper<>())
                        .subscribeOn(rx.schedulers.Schedulers.io())
                        .concatMap(feed -> {
                            // The follow status of the post's author is requested on a separate
                            // subscription and written into feed.user._followStatus when it
                            // arrives; its failure is ignored, and the feed is returned right
                            // after subscribing, whatever the lookup's outcome.
                            Observable
                                    .just(feed)
                                    .map(f -> {
                                        List<String> list = new ArrayList<>();
                                        list.add(f.user.id);
                                        return list;
                                    })
                                    .flatMap(ids ->
                                            apiService.getFollowStatus(ApiEncoder.encode(new FollowStatusBody(ids))))
                                    .subscribe(new ApiSubscriber<Map<String, Integer>>() {
                                        @Override
                                        protected void onSuccess(Map<String, Integer> stringIntegerMap) {
                                            feed.user._followStatus =
                                                    stringIntegerMap.get(feed.user.id);
                                        }

                                        @Override
                                        protected void onFailure(HttpException e) {

                                        }
                                    });
                            return Observable.just(feed);
                        })
                        .subscribeOn(rx.schedulers.Schedulers.io())
                        .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(new ApiSubscriber<FeedInfo>() {
                            @Override
                            protected void onSuccess(FeedInfo response) {
                                // showFeed, the optional showFeedDetail and onFeedLoaded run
                                // before feedInfo is stored and hasFeedLoaded is set, so the
                                // comment list is built only afterwards.
                                view.showFeed(response);
                                if (withDetail) {
                                    view.showFeedDetail(response);
                                }
                                view.onFeedLoaded(response);
                                CommentPresenter.this.feedInfo = response;
                                hasFeedLoaded = true;
                                renderIfReady();
                            }

                            @Override
                            protected void onFailure(HttpException e) {
                                // feedInfo keeps any value from setFeedInfo or an earlier load;
                                // renderIfReady shows this message only when feedInfo is null.
                                errorMessage = e.message;
                                hasFeedLoaded = true;
                                renderIfReady();
                            }
                        })
        );
    }

    public void setFeedInfo(FeedInfo info) {
        this.feedInfo = info;
    }

    public void refreshFeed(String postId) {
        loadFeed(postId, false);
    }

    /**
     * Does nothing until both the feed and the comment requests have finished. With sortType 1 the
     * rows start with the post and, if it has a user with a non-empty id, that user; the comment
     * rows follow. For sortType 1 the order is post, user, type 1 header, comments, then the type
     * 2 header and second-list comments where present.
     */
    public void renderIfReady() {
        if (hasCommentsLoaded && hasFeedLoaded) {
            if (feedInfo == null) {
                view.showError(errorMessage);
            } else {
                List<BaseModel> models = new ArrayList<>();
                if (sortType == 1) {
                    models.add(feedInfo);
                    if(feedInfo.user != null && !TextUtils.isEmpty(feedInfo.user.id)){
                        models.add(feedInfo.user);
                    }
                }
                if (items != null) {
                    models.addAll(items);
                }
                if (view != null) {
                    view.showComments(models);
                }
            }
        }
    }

    /**
     * isCollect is the desired state: true creates the collection, false discards it.
     */
    public void toggleCollect(boolean isCollect, String postId) {
        if (isCollect) {
            collectPost(postId);
        } else {
            uncollectPost(postId);
        }
    }

    private void collectPost(final String postId) {
        addSubscription(apiService.createCollection("post", postId), new Subscriber<FeedInfo>() {

            @Override
            public void onCompleted() {

            }

            // On failure the post stays not collected: other screens are told so and the cache agrees.
            @Override
            public void onError(Throwable e) {
                CollectEvent event = new CollectEvent(postId);
                event.isCollect = false;
                org.greenrobot.eventbus.EventBus.getDefault().post(event);
                ToastUtils.show("收藏失败");
                CollectCache.setCollected(postId, false);
            }

            @Override
            public void onNext(FeedInfo response) {
                onLoaded(response);
            }

            // Success posts a CollectEvent with the new state, shows a toast and updates
            // CollectCache to match.
            public void onLoaded(FeedInfo response) {
                CollectEvent event = new CollectEvent(postId);
                event.isCollect = true;
                org.greenrobot.eventbus.EventBus.getDefault().post(event);
                ToastUtils.show("收藏成功");
                CollectCache.setCollected(postId, true);
            }
        });
    }

    private void uncollectPost(final String postId) {
        addSubscription(apiService.discardTarget("post", postId), new Subscriber<okhttp3.ResponseBody>() {

            @Override
            public void onCompleted() {

            }

            // On failure the post stays collected: other screens are told so and the cache agrees.
            @Override
            public void onError(Throwable e) {
                CollectEvent event = new CollectEvent(postId);
                event.isCollect = true;
                org.greenrobot.eventbus.EventBus.getDefault().post(event);
                ToastUtils.show("取消收藏失败");
                CollectCache.setCollected(postId, true);
            }

            @Override
            public void onNext(okhttp3.ResponseBody response) {
                onLoaded(response);
            }

            // Mirrors the success path of collectPost, with the state false.
            public void onLoaded(okhttp3.ResponseBody response) {
                CollectEvent event = new CollectEvent(postId);
                event.isCollect = false;
                org.greenrobot.eventbus.EventBus.getDefault().post(event);
                ToastUtils.show("取消收藏成功");
                CollectCache.setCollected(postId, false);
            }
        });
    }

    /**
     * Reports a view of the post; the response and any error are ignored.
     */
    public void recordView(String postId) {
        addSubscription(apiService
                .recordPlayedCount(postId)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<okhttp3.ResponseBody>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }
                    @Override
                    public void onNext(okhttp3.ResponseBody response) {
                        onLoaded(response);
                    }

                    public void onLoaded(okhttp3.ResponseBody response) {
                        response.toString();
                    }
                }));
    }

    /**
     * liked chooses likePost or dislikePost with the same encoded body; an empty postId sends
     * nothing, and success changes nothing locally.
     */
    public void likePost(final String postId, final boolean liked) {
        if (!TextUtils.isEmpty(postId)) {
            addSubscription((liked ? apiService.likePost(ApiEncoder.encode(new PostLikeBody("post",postId)))
                    : apiService.dislikePost(ApiEncoder.encode(new PostLikeBody("post",postId))))
                    .subscribeOn(rx.schedulers.Schedulers.io())
                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<okhttp3.ResponseBody>() {
                        @Override
                        public void onCompleted() {

                        }

                        // A failed like is removed from LikeCache again, a failed unlike put back.
                        @Override
                        public void onError(Throwable e) {
                            if (liked) LikeCache.remove(postId); else LikeCache.markLiked(postId);
                        }

                        @Override
                        public void onNext(okhttp3.ResponseBody response) {
                            onLoaded(response);
                        }

                        public void onLoaded(okhttp3.ResponseBody response) {

                        }
                    }));
        }
    }
}
