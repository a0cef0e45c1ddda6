/*
 * Combines a user's profile and one page of that user's posts into one item list for the view.
 * loadPostUser and loadFeeds run independently; each stores its result and calls refreshIfReady.
 * refreshIfReady shows the list only when both flags are set, and puts the user row first only on
 * page 1.
 */
package io.welvonix.game.ui.presenter;

import io.welvonix.game.api.ApiSubscriber;
import io.welvonix.game.api.HttpException;
import io.welvonix.game.api.ResponseMapper;
import io.welvonix.game.view.UserFeedView;
import io.welvonix.game.model.entity.FeedInfo;
import io.welvonix.game.model.entity.PostUser;
import io.welvonix.game.ui.base.RV.BaseModel;
import io.welvonix.game.ui.base.BasePresenter;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

public class UserFeedPresenter extends BasePresenter<UserFeedView> {
    private List<FeedInfo> feeds;
    private List<BaseModel> items;
    private PostUser postUser;
    /**
     * Only loadPostUser clears this or feedLoaded. After the first page, later loadFeeds calls
     * therefore show as soon as their posts arrive.
     */
    private boolean userLoaded = true;
    private boolean feedLoaded;
    private int pageIndex;

    public UserFeedPresenter(UserFeedView view) {
        super(view);
    }

    public void loadPostUser(String userId) {
        userLoaded = false;
        feedLoaded = false;
        // Set to 0 here; loadFeeds then sets the real page, and only page 1 gets the user row.
        pageIndex = 0;
        addSubscription(apiService.getUser(userId), new Subscriber() {
            @Override public void onNext(Object postUser) {
                handlePostUser((PostUser) postUser);
            }
            @Override public void onCompleted() {

            }
            // A failed user load still counts as loaded, so the posts show without a user row.
            @Override public void onError(Throwable e) {
                userLoaded = true;
                postUser = null;
                refreshIfReady();
            }

            public void handlePostUser(PostUser postUser) {
                userLoaded = true;
                UserFeedPresenter.this.postUser = postUser;
                refreshIfReady();
            }
        });
    }

    public void loadFeeds(String userId, int page, int size) {
        pageIndex = page;
        addSubscription(apiService.getUserPostList(userId, page, size).map(new ResponseMapper())
                  .subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                  .subscribe(new ApiSubscriber<List<FeedInfo>>() {
                      // The feeds are shown through refreshIfReady, which waits for a user that
                      // loadPostUser asked for; without one, userLoaded stays true.
                      @Override protected void onSuccess(List<FeedInfo> data) {
                          feeds = data;
                          feedLoaded = true;
                          refreshIfReady();
                      }

                      @Override protected void onError(HttpException e) {
                          // A failed post load shows an error and leaves feedLoaded as it was, so
                          // after loadPostUser no list is shown.
                          view.showError(e.message);
                      }
                  }));
    }

    private void refreshIfReady() {
        if (userLoaded && feedLoaded) {
            // A new list each time: page 2 with 20 posts gives 20 items, and page 1 with a loaded
            // user gives 21.
            items = new ArrayList<>();
            if (postUser!=null && pageIndex == 1) {
                items.add(postUser);
            }
            if (feeds!=null)
                items.addAll(feeds);
            view.showItems(items);
        }
    }
}
