package io.welvonix.game.ui.base;

import io.welvonix.game.api.ApiClient;
import io.welvonix.game.api.ApiService;
import io.welvonix.game.view.BaseView;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * Base of the presenters: holds the view and the app's ApiService, and keeps every request it
 * starts so that detachView() cancels them all and drops the view.
 */
public class BasePresenter<V extends BaseView> {
    protected V view;
    /**
     * Every presenter starts with the shared client's service; createApi gives one for another
     * host.
     */
    protected ApiService apiService = ApiClient.getInstance().getService();
    private final CompositeSubscription subscriptions = new CompositeSubscription();

    public BasePresenter(V view) {
        this.view = view;
    }

    /** An ApiService for another host ("scheme://host[:port]"). */
    protected ApiService createApi(String host) {
        return ApiClient.create(host);
    }

    protected void addSubscription(Subscription subscription) {
        subscriptions.add(subscription);
    }

    /** Subscribes on the io scheduler, delivers on the main thread, and keeps the subscription. */
    protected <T> void addSubscription(Observable<T> observable, Subscriber<? super T> subscriber) {
        // Subscribed on io with results on the main thread, so the subscriber may touch views.
        subscriptions.add(observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber));
    }

    /** Called by the screen when it is destroyed: cancels the running requests and forgets the view. */
    public void detachView() {
        // clear() cancels each subscription but leaves the container usable, unlike unsubscribe(),
        // after which added subscriptions are cancelled at once.
        subscriptions.clear();
        // Callbacks that still run must check view for null.
        view = null;
    }
}
