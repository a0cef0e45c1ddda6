/*
 * Handles push broadcasts by their cn.jpush.android.intent action. Registration, custom-message
 * and notification-received actions are only logged, and any other action is logged as unhandled.
 * When a notification is opened, its JSON extra is normalised and read by Gson into PushData. If
 * that has a body, a logged-in user's notification id is sent to the server as read, and the
 * body's type then decides whether to open a post or the home screen. The read request is kept in
 * a CompositeSubscription that cancelSubscription can stop.
 */
package io.welvonix.game.push;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import io.welvonix.game.api.ApiClient;
import io.welvonix.game.api.ApiEncoder;
import io.welvonix.game.api.ApiService;
import io.welvonix.game.model.entity.PushData;
import io.welvonix.game.model.entity.ReadEntity;
import io.welvonix.game.utils.AnalyticsTracker;
import io.welvonix.game.utils.FeedRouter;
import io.welvonix.game.utils.UserSession;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import rx.schedulers.Schedulers;
import rx.Subscriber;
import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class PushReceiver extends BroadcastReceiver {
    private static final String TAG = "PushReceiver";

    /**
     * Replaced with a new CompositeSubscription on each opened notification that has a body, so
     * cancelSubscription only reaches the latest read request.
     */
    private CompositeSubscription subscription;
    private ApiService apiService = ApiClient.getInstance().getService();
    private NotificationManager notificationManager;

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("dbg","receiver called");
        // Looked up only on the first broadcast this instance receives, then kept for later ones.
        if (notificationManager == null) {
            notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        }
        PushData data = new PushData();
        Bundle bundle = intent.getExtras();
        if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
            Log.d(TAG, "JPush用户注册成功");
        } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
            Log.d(TAG, "接受到推送下来的自定义消息");
        } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
            Log.d(TAG, "接受到推送下来的通知");

        } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
            Log.d(TAG, "用户点击打开了通知");
            // The extra carries the body as an escaped JSON string, so that string is parsed as the
            // nested object. For example {"body":"{\"type\":1}"} becomes {"body":{"type":1}}.
            String json = bundle.getString("cn.jpush.android.EXTRA");
            JsonParser jsonParser = new JsonParser();
            JsonObject jsonObject = jsonParser.parse(json).getAsJsonObject();
            // Only a string body is parsed again. A body that is already an object, or a missing
            // body, passes through unchanged.
            if (jsonObject.has("body") && jsonObject.get("body").isJsonPrimitive()) {
                jsonObject.add("body", jsonParser.parse(jsonObject.get("body").getAsString()));
            }
            Gson gson = new Gson();
            data = gson.fromJson(jsonObject,PushData.class);

            // A missing body leaves nothing to do: no read request and no navigation.
            if (data.getBody() != null) {
                subscription = new CompositeSubscription();
                try {
                    // The read request needs both a non-empty notification id and a logged-in
                    // user. The single id is wrapped in a list, turned into ReadEntity JSON and
                    // passed through ApiEncoder.encode before sending.
                    if (!TextUtils.isEmpty(data.getBody().getNotification_id()) && UserSession.isLogin()) {
                        List<String> list = new ArrayList<String>();
                        list.add(data.getBody().getNotification_id());
                        String readJson = gson.toJson(new ReadEntity(list));
                        // The request runs on the Schedulers.io() scheduler and its callbacks are delivered
                        // through AndroidSchedulers.mainThread(). It is fire-and-forget: the result is not used.
                        Subscription sub = ApiClient.getInstance().getService()
                                .markNotificationsRead(ApiEncoder.encode(readJson))
                                .subscribeOn(Schedulers.io())
                                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                                .subscribe(new Subscriber<ResponseBody>() {
                                    @Override public void onNext(ResponseBody responseBody) {
                                        handleResponse(responseBody);
                                    }

                                    @Override public void onCompleted() {
                                        // Since it is just an asynchronous call, just do nothing
                                    }

                                    @Override public void onError(Throwable e) {
                                        // Just catch the error, otherwise the app crashes
                                    }

                                    public void handleResponse(ResponseBody responseBody) {

                                    }
                                });
                        // Registering the request here is what lets cancelSubscription unsubscribe
                        // it later.
                        subscription.add(sub);
                    }
                } catch (Exception e) {

                }

                // The catch above swallows any exception thrown while building or sending the read
                // request, so this switch still runs. For example, type 1 with post_id p opens
                // post p through FeedRouter.openPost and tracks the event "other", type 2 opens
                // the home screen, and any other type does nothing.
                switch (data.getBody().getType()) {
                    case 1:
                        FeedRouter.openPost(context, data.getBody().getPost_id(), true);
                        AnalyticsTracker.trackEvent(context, "other");
                        break;
                    case 2:
                        FeedRouter.openHome(context);
                        break;
                }
            }
        } else {
            // Every action not matched above only reaches this log line.
            Log.d(TAG, "Unhandled intent - " + intent.getAction());
        }

    }


    /**
     * Unsubscribes only when a subscription exists and subscription.hasSubscriptions() returns true.
     */
    public void cancelSubscription() {
        // After unsubscribe, the composite also unsubscribes anything added to it later. The next
        // opened notification with a body creates a fresh composite.
        if (subscription != null && subscription.hasSubscriptions()) {
            subscription.unsubscribe();
        }
    }
}
