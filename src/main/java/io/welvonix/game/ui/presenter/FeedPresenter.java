/*
 * Loads a channel's feed from the network and keeps recent responses in CacheStore as numbered
 * pages, so older items can be served locally. loadFeed fetches the newest items and saves each
 * response of at least four items as the next page. loadMore then either reads saved pages through
 * loadFromCache or asks the server again with the requestedAt cursor, depending on what the last
 * server response said. Cache keys end with tabId, so each channel keeps its own page count and
 * pages. cachePage walks backwards from firstCachePage, limited by hasCachedPages.
 */
package io.welvonix.game.ui.presenter;

import android.net.Uri;
import android.text.TextUtils;

import io.welvonix.game.api.HttpErrors;
import io.welvonix.game.api.HttpException;
import io.welvonix.game.api.ResponseMapper;
import io.welvonix.game.app.AppConfig;
import io.welvonix.game.view.FeedView;
import io.welvonix.game.model.entity.Channel;
import io.welvonix.game.model.entity.FeedInfo;
import io.welvonix.game.model.response.FeedResponse;
import io.welvonix.game.ui.base.BasePresenter;
import io.welvonix.game.utils.CacheStore;

import java.util.ArrayList;

import rx.Observable;
import rx.functions.Func1;
import rx.Subscriber;

public class FeedPresenter extends BasePresenter<FeedView> {
    private Channel channel;
    private String tabId;
    private boolean hasMore;
    private boolean loadFromLocal;
    /**
     * Next cached page to read; decremented after each read, and once more when a short page is
     * merged with the one below it.
     */
    private int cachePage;
    /**
     * Page count stored in CacheStore when the state was last reset; reading starts here, and
     * hasCachedPages limits how far below it reading goes.
     */
    private int firstCachePage;
    /**
     * Number of the last page written; incremented before each save so a new page gets a fresh
     * key.
     */
    private int latestCachePage;
    /**
     * Cursor sent to fetchTabContent; 0 after a reset or a local-load reply, otherwise the
     * requested_at of the last network response.
     */
    private double requestedAt;

    /**
     * The channel named 推荐 uses an empty tabId, so its cache keys are the bare prefixes; every
     * other channel appends its id.
     */
    public FeedPresenter(FeedView view, Channel channel) {
        super(view);
        this.channel = channel;
        if ("推荐".equals(channel.name)) {
            tabId = "";
        } else {
            tabId = channel.id;
        }
        resetCacheState();
    }

    /**
     * Re-reads the stored page count and points all three page counters at it; e.g. a stored count
     * of 3 gives cachePage, firstCachePage and latestCachePage 3, while a missing count gives 0,
     * for which hasCachedPages is false.
     */
    private void resetCacheState() {
        firstCachePage = CacheStore.getInt("io.welvonix.game.cache.feed.count.current" + tabId, 0);
        cachePage = firstCachePage;
        latestCachePage = firstCachePage;
        hasMore = true;
        loadFromLocal = false;
        requestedAt = 0;
    }

    /**
     * Requests the newest items of the channel; the response is saved on the io scheduler before
     * it reaches the main thread.
     */
    public void loadFeed(int show_tab) {
        String host = AppConfig.getBaseUrl(0);
        String path = "v1/feed";
        // A target_url replaces the default host and path. The host changes only when the URL has
        // both a scheme and a host, the path only when it has one.
        if (channel.target_url != null && !TextUtils.isEmpty(channel.target_url)) {
            Uri uri = Uri.parse(channel.target_url);
            if (uri.getHost() != null && uri.getScheme() != null) {
                host = uri.getScheme() + "://" + uri.getHost();
            }
            if (!TextUtils.isEmpty(uri.getPath())) {
                path = uri.getPath();
            }
        }
        addSubscription(
                createApi(host).fetchTabFeed(path, tabId)
                        .map(new ResponseMapper<>())
                        .subscribeOn(rx.schedulers.Schedulers.io())
                        .map(new Func1<FeedResponse, FeedResponse>() {
                            @Override
                            public FeedResponse call(FeedResponse feedResponse) {
                                return saveResponse(feedResponse);
                            }

                            public FeedResponse saveResponse(FeedResponse response) {
                                if (response != null && response.data != null && response.data.size() > 0) {
                                    // Any non-empty response resets the cache state, so later
                                    // loadMore calls start over from the newest stored page and a
                                    // zero network cursor.
                                    resetCacheState();
                                    // Only responses of four or more items are stored; e.g. with a
                                    // stored count of 3, a ten-item response is saved as page 4
                                    // and the count becomes 4, while cachePage and firstCachePage
                                    // stay 3 from the reset just before.
                                    if (response.data.size() >= 4) {
                                        latestCachePage++;
                                        CacheStore.put("io.welvonix.game.cache.feed.count.current" + tabId, latestCachePage);
                                        CacheStore.put("io.welvonix.game.cache.feed.pre" + latestCachePage + tabId, response);
                                    }
                                }
                                return response;
                            }
                        })
                        .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<FeedResponse>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {
                                HttpException exception = HttpErrors.parse(e);
                                if (view != null) {
                                    view.showRequestError(exception);
                                }
                            }

                            @Override
                            public void onNext(FeedResponse feedResponse) {
                                onResponse(feedResponse);
                            }

                            public void onResponse(FeedResponse response) {
                                // A null response or null data is turned into an empty list, so
                                // showLatestFeeds gets a list here.
                                if (response == null) {
                                    response = new FeedResponse();
                                }
                                if (response.data == null) {
                                    response.data = new ArrayList<>();
                                }
                                int count = response.data.size();
                                if (view != null) {
                                    view.showLatestFeeds(response.data);
                                }
                                // A response of one to three items is topped up with a cached page
                                // through showMoreFeeds; an empty response is not.
                                if (count > 0 && count < 4) {
                                    loadCachedPage();
                                }
                            }
                        })
        );
    }

    /**
     * Uses saved pages only when the last network reply set load_from_local and pages remain in
     * range; otherwise asks the server.
     */
    public void loadMore() {
        if (loadFromLocal && hasCachedPages()) {
            loadCachedPage();
        } else {
            loadFromNetwork();
        }
    }

    /**
     * Reads the page at cachePage and delivers it through showRefreshedFeeds instead of
     * showMoreFeeds, without the marker row.
     */
    public void refresh() {
        loadFromCache(true);
    }

    private void loadCachedPage() {
        loadFromCache(false);
    }

    /**
     * Reads on the io scheduler and delivers on the main thread.
     */
    private void loadFromCache(final boolean refresh) {
        addSubscription(Observable.just(cachePage)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .map(new Func1<Integer, FeedResponse>() {
                    @Override
                    public FeedResponse call(Integer page) {
                        return loadPage(page);
                    }

                    public FeedResponse loadPage(Integer page) {
                        // The key uses the field cachePage as it is when this runs, not the page
                        // argument.
                        FeedResponse response = CacheStore.get("io.welvonix.game.cache.feed.pre" + cachePage + tabId, FeedResponse.class);
                        if (response == null) {
                            response = new FeedResponse();
                        }
                        if (response.data == null) {
                            response.data = new ArrayList<>();
                        }
                        // A page under four items is merged with the next older page, and
                        // cachePage moves down one extra step. E.g. with firstCachePage 3 and
                        // cachePage 2 holding two items, cachePage becomes 1, page 1's items are
                        // appended, and after delivery cachePage is 0, where hasCachedPages turns
                        // false.
                        if (response.data.size() < 4 && hasCachedPages()) {
                            cachePage--;
                            FeedResponse additionalResponse = CacheStore.get("io.welvonix.game.cache.feed.pre" + cachePage + tabId, FeedResponse.class);
                            if (additionalResponse != null && additionalResponse.data != null) {
                                response.data.addAll(additionalResponse.data);
                            }
                        }
                        return response;
                    }
                })
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<FeedResponse>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        if (view != null) {
                            view.showError("");
                        }
                    }

                    @Override
                    public void onNext(FeedResponse response) {
                        onPage(response);
                    }

                    public void onPage(FeedResponse response) {
                        if (view != null) {
                            // The marker row with _show_type 1 goes in front only when the newest
                            // page is read for loadMore without a merge and has items; e.g.
                            // firstCachePage 3 with cachePage 3 adds it, cachePage 2 does not.
                            if (firstCachePage == cachePage && !refresh && response.data.size() > 0) {
                                FeedInfo bottomFlag = new FeedInfo();
                                bottomFlag._show_type = 1;
                                bottomFlag._tab_id = tabId;
                                response.data.add(0, bottomFlag);
                            }
                            // Moves to the next older page for the following read; this happens
                            // only while a view is attached.
                            cachePage--;
                            if (refresh) {
                                view.showRefreshedFeeds(response.data);
                            } else {
                                view.showMoreFeeds(response.data);
                            }
                        }
                    }
                }));
    }

    // at most five cached pages back from the newest one
    private boolean hasCachedPages() {
        // E.g. firstCachePage 10 allows cachePage 10 down to 6, since 10 - 6 = 4 is below 5;
        // cachePage 5 gives 5 and stops reading. cachePage must also stay above 0.
        return cachePage > 0 && firstCachePage - cachePage < 5;
    }

    /**
     * Same host and path choice as loadFeed, but it passes requestedAt as the cursor and delivers
     * results as more items.
     */
    private void loadFromNetwork() {
        String host = AppConfig.getBaseUrl(0);
        String path = "v1/feed";
        if (channel.target_url != null && !TextUtils.isEmpty(channel.target_url)) {
            Uri uri = Uri.parse(channel.target_url);
            if (uri.getHost() != null && uri.getScheme() != null) {
                host = uri.getScheme() + "://" + uri.getHost();
            }
            if (!TextUtils.isEmpty(uri.getPath())) {
                path = uri.getPath();
            }
        }

        addSubscription(createApi(host).fetchTabContent(path, requestedAt, tabId)
                .map(new ResponseMapper<>())
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<FeedResponse>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        view.showError("");
                    }

                    @Override
                    public void onNext(FeedResponse feedResponse) {
                        onResponse(feedResponse);
                    }

                    public void onResponse(FeedResponse response) {
                        // The server decides the next source: load_from_local hands over to the
                        // saved pages and resets the cursor; otherwise the returned requested_at
                        // becomes the cursor for the next call.
                        loadFromLocal = response.load_from_local;
                        hasMore = response.has_more;
                        if (loadFromLocal) {
                            requestedAt = 0;
                            // With no usable pages left, a has_more reply asks the server again
                            // straight away with the cursor at 0; otherwise the reply's own data
                            // is shown.
                            if (hasCachedPages()) {
                                loadCachedPage();
                            } else if (hasMore) {
                                loadFromNetwork();
                            } else {
                                view.showMoreFeeds(response.data);
                            }
                        } else {
                            requestedAt = response.requested_at;
                            // An empty network page falls back to a saved page when one is in
                            // range.
                            if (response.data == null || response.data.size() <= 0) {
                                if (hasCachedPages()) {
                                    loadCachedPage();
                                } else {
                                    view.showMoreFeeds(response.data);
                                }
                            } else {
                                view.showMoreFeeds(response.data);
                            }
                        }
                    }
                }));
    }
}
