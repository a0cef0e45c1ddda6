package io.welvonix.game.ui.presenter;

import android.text.TextUtils;

import io.welvonix.game.api.ApiSubscriber;
import io.welvonix.game.api.HttpException;
import io.welvonix.game.api.ResponseMapper;
import io.welvonix.game.model.entity.FeedInfo;
import io.welvonix.game.model.entity.OnlyCount;
import io.welvonix.game.model.entity.PostUser;
import io.welvonix.game.model.entity.UnRead;
import io.welvonix.game.model.entity.tag.TagChildren;
import io.welvonix.game.rongyun.RongCloud;
import io.welvonix.game.ui.base.BasePresenter;
import io.welvonix.game.utils.UserSession;
import io.welvonix.game.view.MineView;

import java.util.ArrayList;
import java.util.List;

/**
 * Presenter for the profile screen: user info, counts, tags and a strip of recent images.
 */
public class MinePresenter extends BasePresenter<MineView> {
    public MinePresenter(MineView profileView) {
        super(profileView);
    }

    /**
     * Loads the signed-in user's profile; the view also receives a copy of the chat user's
     * refresh, so a failed request leaves both as they were.
     */
    public void loadUserInfo() {
        String userId = UserSession.getUserId();
        // Nothing loads when no user is logged in.
        if (!TextUtils.isEmpty(userId)) {
            addSubscription(apiService.getUserV2(userId), new ApiSubscriber<PostUser>() {
                @Override
                protected void onSuccess(PostUser user) {
                    // The chat user is refreshed before the view so both show the same profile.
                    RongCloud.refreshCurrentUser(user);
                    view.showUser(user);
                }

                @Override
                protected void onError(HttpException error) {
                    view.showError(error.message);
                }
            });
        }
    }

    /**
     * Requires a signed-in user even though the unread request itself takes no user id.
     */
    public void loadUnreadNotice() {
        String userId = UserSession.getUserId();
        if (!TextUtils.isEmpty(userId)) {
            // Unread errors are swallowed; the count simply stays as last shown.
            addSubscription(apiService.getUnreadAmount(), new rx.Subscriber<UnRead>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {

                }

                @Override
                public void onNext(UnRead data) {
                    handleUnread(data);
                }

                public void handleUnread(UnRead unRead) {
                    view.showUnreadCount(unRead.amount);
                }
            });
        }
    }

    /**
     * The two counts are separate requests, so either may arrive first and a failure in one does
     * not stop the other.
     */
    public void loadCounts(String userId) {
        // Each request reports its own error, so two failures show the error message twice.
        addSubscription(apiService.getFolloweeCount(userId).map(new ResponseMapper<>()), new ApiSubscriber<OnlyCount>() {
            @Override
            protected void onSuccess(OnlyCount data) {
                view.showFollowCount(data.getCount());
            }

            @Override
            protected void onError(HttpException error) {
                view.showError(error.message);
            }
        });
        addSubscription(apiService.getFollowerCount(userId).map(new ResponseMapper<>()), new ApiSubscriber<OnlyCount>() {
            @Override
            protected void onSuccess(OnlyCount data) {
                view.showFanCount(data.getCount());
            }

            @Override
            protected void onError(HttpException error) {
                view.showError(error.message);
            }
        });
    }

    /**
     * Tags go to the view as the server returns them, in its order and unfiltered.
     */
    public void loadTags(String userId) {
        addSubscription(apiService.getUserTags(userId), new ApiSubscriber<List<TagChildren>>() {
            @Override
            protected void onSuccess(List<TagChildren> data) {
                view.showTags(data);
            }

            @Override
            protected void onError(HttpException error) {
                view.showError(error.message);
            }
        });
    }

    public void loadFeedImages(String userId) {
        // Asks for the first page of ten posts and shows at most five images from them.
        addSubscription(apiService.getUserPosts(userId, "1", 1, 10).map(new ResponseMapper<>()), new ApiSubscriber<List<FeedInfo>>() {
            @Override
            protected void onSuccess(List<FeedInfo> data) {
                // Urls keep post order, and one type 1 post can fill several slots: a first post
                // with 4 images and a second with 3 give 7 urls, of which 5 are shown.
                List<String> urls = new ArrayList<>();
                // A null page still calls showImages, with an empty list, so the strip is cleared
                // rather than left as it was.
                if (data != null) {
                    for (int i = 0; i < data.size(); i++) {
                        // Type 1 contributes all its image urls and type 2 only its cover; other
                        // types add nothing.
                        switch (data.get(i).post_type) {
                            case 1:
                                urls.addAll(data.get(i).content.urls);
                                break;
                            case 2:
                                urls.add(data.get(i).content.cover_url);
                                break;
                            default:
                                break;
                        }
                    }
                }

                // With 12 urls collected only the first 5 are shown; subList is a view of the
                // list, not a copy.
                if (urls.size() > 5) {
                    view.showImages(urls.subList(0, 5));
                } else {
                    view.showImages(urls);
                }
            }

            @Override
            protected void onError(HttpException error) {
                view.showError(error.message);
            }
        });
    }
}
