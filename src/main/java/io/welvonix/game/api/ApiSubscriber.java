package io.welvonix.game.api;

import rx.Subscriber;

/**
 * A request's subscriber: the value goes to onSuccess, any error reaches onError(HttpException)
 * as the app's HttpException. A subscriber overrides either onError or onFailure; the first hands
 * on to the second.
 */
public abstract class ApiSubscriber<T> extends Subscriber<T> {

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        // Every Throwable is converted first, so subclasses only ever handle HttpException.
        onError(HttpErrors.parse(e));
    }

    @Override
    public void onNext(T t) {
        onSuccess(t);
    }

    protected abstract void onSuccess(T t);

    protected void onError(HttpException e) {
        onFailure(e);
    }

    /**
     * By default a failure is ignored. Override this or onError(HttpException) to react.
     */
    protected void onFailure(HttpException e) {
    }
}
