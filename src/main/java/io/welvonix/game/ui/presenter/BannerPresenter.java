/*
 * Runs the banner screen's server calls: each method starts one API request, passes it to
 * addSubscription, and reports the outcome to the BannerView. Banners are unwrapped through
 * ResponseMapper before use. The keyboard and update-count calls set their own threads and deliver
 * results on the main thread.
 */
package io.welvonix.game.ui.presenter;

import io.welvonix.game.api.ApiEncoder;
import io.welvonix.game.api.ApiSubscriber;
import io.welvonix.game.api.HttpException;
import io.welvonix.game.api.ResponseMapper;
import io.welvonix.game.model.entity.BannersDetailData;
import io.welvonix.game.model.entity.FuckingKeyboard.FKeyboardDetail;
import io.welvonix.game.model.entity.MyKeyboardUpdateStatus;
import io.welvonix.game.ui.base.BasePresenter;
import io.welvonix.game.view.BannerView;

import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class BannerPresenter extends BasePresenter<BannerView> {

    public BannerPresenter(BannerView view) {
        super(view);
    }

    /**
     * Passes the observable and the subscriber separately to addSubscription and sets no
     * schedulers here. A null or empty banner list returns without calling the view, so the screen
     * gets neither banners nor a failure message.
     */
    public void loadBanners() {
        addSubscription(apiService.getBanners(1)
                        .map(new ResponseMapper()),
                new ApiSubscriber<List<BannersDetailData>>() {
                    @Override
                    protected void onError(HttpException e) {
                        view.onBannerLoadFailed(e.message);
                    }

                    @Override
                    protected void onSuccess(List<BannersDetailData> banners) {
                        if (banners == null || banners.size() == 0) {
                            return;
                        }
                        view.showBanners(banners);
                    }
                });

    }

    public void createKeyboard(String body, String keyboardId) {
        // The body is encoded and posted; keyboardId only goes back to the view.
        addSubscription(apiService.createKeyboardV2(ApiEncoder.encode(body))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<FKeyboardDetail>() {
                    @Override
                    protected void onError(HttpException e) {
                        // The keyboard id comes back with the error message as well as with a
                        // success.
                        view.showDetailError(e.message, keyboardId);
                    }

                    @Override
                    protected void onSuccess(FKeyboardDetail fKeyboardDetail) {
                        view.showDetail(fKeyboardDetail, keyboardId);
                    }
                }));
    }

    /**
     * Fetches the pending update count. Errors are ignored, and a null status leaves the view
     * untouched.
     */
    public void loadMyUpdateStatus() {
        addSubscription(apiService.getKeyboardUpdateCount()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<MyKeyboardUpdateStatus>() {
                    @Override
                    protected void onError(HttpException e) {

                    }

                    @Override
                    protected void onSuccess(MyKeyboardUpdateStatus status) {
                        if (status != null) {
                            view.showUpdateCount(status.getAmount());
                        }
                    }
                }));
    }

    /**
     * Asks the server to update the keyboards in bulk, then shows the count from its reply. Unlike
     * loadMyUpdateStatus, it also returns early when the view is already null.
     */
    public void refreshMyUpdateStatus() {
        addSubscription(apiService.bulkUpdateKeyboards()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<MyKeyboardUpdateStatus>() {
                    @Override
                    protected void onError(HttpException e) {

                    }

                    @Override
                    protected void onSuccess(MyKeyboardUpdateStatus status) {
                        if (status == null || view == null) {
                            return;
                        }
                        view.showUpdateCount(status.getAmount());
                    }
                }));
    }

}
