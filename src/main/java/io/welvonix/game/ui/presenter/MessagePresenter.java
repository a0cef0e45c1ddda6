package io.welvonix.game.ui.presenter;

import io.welvonix.game.api.ApiClient;
import io.welvonix.game.api.ApiEncoder;
import io.welvonix.game.api.ApiSubscriber;
import io.welvonix.game.api.HttpException;
import io.welvonix.game.cache.KeyboardCache;
import io.welvonix.game.model.entity.Channel;
import io.welvonix.game.model.entity.UnreadMsgInfo;
import io.welvonix.game.model.request.MessageInfoBody;
import io.welvonix.game.ui.base.BasePresenter;
import io.welvonix.game.utils.PreferenceHelper;
import io.welvonix.game.view.MessageView;
import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

import java.util.List;

import okhttp3.ResponseBody;

import rx.Subscription;

/**
 * Presenter for the message screen: unread info, per-channel counts and the feedback chat.
 */
public class MessagePresenter extends BasePresenter<MessageView> {
    public MessagePresenter(MessageView messageView) {
        super(messageView);
    }

    public void loadUnreadInfo() {
        addSubscription(apiService.getUnreadInfo()
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<UnreadMsgInfo>() {
                    @Override
                    protected void onSuccess(UnreadMsgInfo data) {
                        view.showUnreadInfo(data);
                    }

                    @Override
                    protected void onError(HttpException error) {
                        view.showError(error.message);
                    }
                }));
    }

    public void markChannelRead(Channel channel) {
        // The local count is cleared before the server is told, so the badge drops even if the
        // request fails.
        KeyboardCache.saveUnreadCount(channel.toString(), 0);
        // This request is not added to the presenter's subscriptions, so it is not cancelled with
        // the presenter; its result and errors are ignored.
        ApiClient.getInstance().getService().markNotificationsRead(ApiEncoder.encode(
                new MessageInfoBody(channel._notification_query_type,
                        channel._notification_query_action)))
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.Subscriber<ResponseBody>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(ResponseBody data) {
                        handleResponse(data);
                    }

                    public void handleResponse(ResponseBody responseBody) {
                    }
                });
    }

    /**
     * Expects at least four channels; fewer throws IndexOutOfBoundsException at the missing
     * index.
     */
    public void loadUnreadCounts(List<Channel> channels) {
        Subscription s1 = apiService.getUnreadNotificationInfo(channels.get(0)._notification_query_type, channels.get(0)._notification_query_action)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.Subscriber<UnreadMsgInfo>() {
                    @Override
                    public void onCompleted() {
                        // Each of the four requests triggers a refresh on completion, so the view
                        // may redraw up to four times and reads counts from the cache.
                        view.showUnreadInfo(null);
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(UnreadMsgInfo data) {
                        handleUnread(data);
                    }

                    public void handleUnread(UnreadMsgInfo data) {
                        // The count is cached under the channel's string form, the same key
                        // markChannelRead resets.
                        KeyboardCache.saveUnreadCount(channels.get(0).toString(), data.amount);
                    }
                });

        Subscription s2 = apiService.getUnreadNotificationInfo(channels.get(1)._notification_query_type, channels.get(1)._notification_query_action)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.Subscriber<UnreadMsgInfo>() {
                    @Override
                    public void onCompleted() {
                        view.showUnreadInfo(null);
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(UnreadMsgInfo data) {
                        handleUnread(data);
                    }

                    public void handleUnread(UnreadMsgInfo data) {
                        KeyboardCache.saveUnreadCount(channels.get(1).toString(), data.amount);
                    }
                });

        Subscription s3 = apiService.getUnreadNotificationInfo(channels.get(2)._notification_query_type, channels.get(2)._notification_query_action)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.Subscriber<UnreadMsgInfo>() {
                    @Override
                    public void onCompleted() {
                        view.showUnreadInfo(null);
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(UnreadMsgInfo data) {
                        handleUnread(data);
                    }

                    public void handleUnread(UnreadMsgInfo data) {
                        KeyboardCache.saveUnreadCount(channels.get(2).toString(), data.amount);
                    }
                });

        Subscription s4 = apiService.getUnreadNotificationInfo(channels.get(3)._notification_query_type, channels.get(3)._notification_query_action)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.Subscriber<UnreadMsgInfo>() {
                    @Override
                    public void onCompleted() {
                        view.showUnreadInfo(null);
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(UnreadMsgInfo data) {
                        KeyboardCache.saveUnreadCount(channels.get(3).toString(), data.amount);
                    }
                });

        // All four are registered only after all have started.
        addSubscription(s1);
        addSubscription(s2);
        addSubscription(s3);
        addSubscription(s4);
    }

    public void clearFeedbackMessages() {
        // Local feedback messages are cleared before the server call, so they are gone even if the
        // server clear fails.
        RongIM.getInstance().clearMessages(Conversation.ConversationType.PRIVATE,
                PreferenceHelper.getString("io.welvonix.game.config.im.feedback.id", ""), null);
        addSubscription(apiService.submitFeedback()
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<ResponseBody>() {
                    @Override
                    protected void onSuccess(ResponseBody data) {
                        view.onFeedbackCleared();
                    }

                    @Override
                    protected void onError(HttpException error) {
                        view.onFeedbackClearFailed(error.message);
                    }
                }));
    }
}
