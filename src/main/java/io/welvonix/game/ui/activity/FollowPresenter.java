/*
 * Sends follow requests on behalf of a FollowView: one reads the follow status of a single user,
 * the other follows a user after a one-second delay. Both chains run the request on the IO
 * scheduler and deliver results on the Android main thread. Each subscription is registered
 * through addSubscription, inherited from BasePresenter.
 */
package io.welvonix.game.ui.activity;

import io.welvonix.game.api.ApiEncoder;
import io.welvonix.game.api.ApiSubscriber;
import io.welvonix.game.api.HttpException;
import io.welvonix.game.api.ResponseMapper;
import io.welvonix.game.view.FollowView;
import io.welvonix.game.model.request.FollowStatusBody;
import io.welvonix.game.ui.base.BasePresenter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.ResponseBody;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class FollowPresenter extends BasePresenter<FollowView> {

    public FollowPresenter(FollowView followView) {
        super(followView);
    }

    /**
     * The request body takes a list, so the single id is wrapped in a one-element list. The
     * response map is keyed by user id, and the integer stored under userId is what the view
     * receives as the status.
     */
    public void fetchFollowStatus(final String userId) {
        List<String> userIds = new ArrayList<>();
        userIds.add(userId);
        FollowStatusBody body = new FollowStatusBody(userIds);

        // The map step must turn the response into the Map<String, Integer> that the subscriber
        // below is declared for.
        addSubscription(apiService.getFollowStatus(ApiEncoder.encode(body))
            .map(new ResponseMapper())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new ApiSubscriber<Map<String, Integer>>() {
                @Override protected void onSuccess(Map<String, Integer> data) {
                    int status = data.get(userId);
                    view.showFollowStatus(status);
                }

                @Override protected void onError(HttpException e) {
                    view.showError(e.message);
                }
            }));
    }

    /**
     * delaySubscription starts the request one second after subscribe. On success nothing is
     * shown. On failure the view gets the error message, and its follow status is reset to 0.
     */
    public void followWithDelay(String followUserId) {
        addSubscription(apiService.followUsers(followUserId)
            .delaySubscription(1L, TimeUnit.SECONDS)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new ApiSubscriber<ResponseBody>() {
                @Override protected void onSuccess(ResponseBody data) {

                }

                @Override protected void onError(HttpException e) {
                    view.showError(e.message);
                    view.showFollowStatus(0);
                }
            }));
    }
}
