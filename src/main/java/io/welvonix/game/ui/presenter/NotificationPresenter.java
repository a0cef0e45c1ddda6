package io.welvonix.game.ui.presenter;

import android.text.TextUtils;

import io.welvonix.game.api.ApiSubscriber;
import io.welvonix.game.api.HttpException;
import io.welvonix.game.cache.KeyboardCache;
import io.welvonix.game.model.entity.UnRead;
import io.welvonix.game.model.entity.rongyun.Token;
import io.welvonix.game.model.event.GetNotificationEvent;
import io.welvonix.game.rongyun.RongCloud;
import io.welvonix.game.ui.base.BasePresenter;
import io.welvonix.game.utils.UserSession;
import io.welvonix.game.view.NotificationView;

import org.greenrobot.eventbus.EventBus;

/**
 * Presenter for the unread badge and the chat token; every request is tied to the presenter
 * through addSubscription.
 */
public class NotificationPresenter extends BasePresenter<NotificationView> {
    public NotificationPresenter(NotificationView notificationView) {
        super(notificationView);
    }

    public void loadUnreadCount() {
        addSubscription(apiService.getUnreadAmount()
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<UnRead>() {
                    @Override
                    protected void onSuccess(UnRead unRead) {
                        // The badge count is stored before the event is posted so listeners that
                        // read the cache see the new amount.
                        KeyboardCache.setBadgeCount(unRead.amount);
                        EventBus.getDefault().post(new GetNotificationEvent("io.welvonix.game.model.event.GetNotificationEvent.getRedPoint"));
                        view.refreshUnread();
                    }

                    @Override
                    protected void onError(HttpException error) {
                        // On failure the badge is reset to zero rather than left at a stale count.
                        KeyboardCache.setBadgeCount(0);
                    }
                }));
    }

    public void refreshRongToken() {
        String userId = UserSession.getUserId();
        // Without a logged-in user id no token is requested and no chat connection is attempted.
        if (!TextUtils.isEmpty(userId)) {
            addSubscription(apiService.getToken(), new ApiSubscriber<Token>() {
                @Override
                protected void onSuccess(Token data) {
                    // A null body or empty token leaves the current chat connection untouched;
                    // connect runs only after token and user id are set.
                    if (data != null && !TextUtils.isEmpty(data.token)) {
                        RongCloud.setToken(data.token);
                        RongCloud.setUserId(data.user_id);
                        RongCloud.connect();
                    }
                }

                // A failed token request is ignored, so the chat stays in whatever state it was.
                @Override
                protected void onError(HttpException error) {
                }
            });
        }
    }
}
