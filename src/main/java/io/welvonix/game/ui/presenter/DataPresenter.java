/*
 * Ends the current session on the server and reports back to the view: clearSession runs the
 * logout call on the IO scheduler and delivers the outcome on the Android main thread, so both
 * callbacks can touch the view directly.
 */
package io.welvonix.game.ui.presenter;

import io.welvonix.game.api.ApiSubscriber;
import io.welvonix.game.api.HttpException;
import io.welvonix.game.ui.base.BasePresenter;
import io.welvonix.game.view.DataView;

public class DataPresenter extends BasePresenter<DataView> {

    public DataPresenter(DataView view) {
        super(view);
    }

    public void clearSession() {
        // The response body is never read; only whether the call succeeded or failed matters here.
        addSubscription(apiService.logout()
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<okhttp3.ResponseBody>() {
                    @Override
                    protected void onSuccess(okhttp3.ResponseBody responseBody) {
                        view.onSessionCleared();
                    }

                    @Override
                    protected void onError(HttpException e) {
                        view.showError(e.message);
                    }
                }));
    }
}
