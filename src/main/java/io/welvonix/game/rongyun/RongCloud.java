/*
 * Wraps the IM SDK's setup and session. init registers the listeners. connect opens the IM
 * connection on an IO thread, waits for the SDK callback, and on success installs the user info
 * provider, the receive listener and the plugin module. The IM token and user id are stored in
 * preferences under the two key constants, so setToken must run before connect, which reads the
 * token back. The refresh methods push profile changes into the SDK's user cache once a
 * RongContext exists.
 */
package io.welvonix.game.rongyun;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import org.greenrobot.eventbus.EventBus;

import io.welvonix.game.api.ApiSubscriber;
import io.welvonix.game.api.HttpException;
import io.welvonix.game.api.ResponseMapper;
import io.welvonix.game.api.UserRuntimeException;
import io.welvonix.game.app.GameApp;
import io.welvonix.game.model.entity.PostUser;
import io.welvonix.game.model.event.TabBottomEvent;
import io.welvonix.game.utils.PreferenceHelper;
import io.welvonix.game.utils.ToastUtils;
import io.welvonix.game.utils.UserSession;
import io.rong.imkit.DefaultExtensionModule;
import io.rong.imkit.IExtensionModule;
import io.rong.imkit.RongContext;
import io.rong.imkit.RongExtensionManager;
import io.rong.imkit.RongIM;
import io.rong.imkit.RongNotificationManager;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.UserInfo;

import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class RongCloud {
    public static final String TOKEN_KEY = "RONG_CLOUD_TOKEN";
    public static final String USER_ID_KEY = "RONG_CLOUD_USER_ID";
    /**
     * Connection result shared between the SDK callback and the waiting worker thread: 0 while
     * pending, 1 once connected, 2 after a token or connection error. It is volatile so the
     * polling loop sees the callback's write.
     */
    private static volatile int connectState = 0;

    /**
     * Message-attached user info is switched off, so names and avatars come from the provider that
     * connect installs.
     */
    public static void init(Context context) {
        RongIM.init(context);
        RongIM.getInstance().setMessageAttachedUserInfo(false);
        RongIM.setConnectionStatusListener(new KickedOfflineListener());
        RongIM.setConversationClickListener(new ConversationClickListener());
    }

    public static void connect() {
        // The token passed down the chain is not what connects: the inner step reads it again from
        // preferences. The chain moves the blocking wait off the main thread and sends a failure
        // to a toast.
        Observable.just(getToken())
                .map(new ResponseMapper())
                .subscribeOn(Schedulers.io())
                .map(new Func1<String, String>() {
                    @Override
                    public String call(String token) {
                        // Reset before each attempt so that a result left by an earlier connect
                        // cannot end this wait early.
                        connectState = 0;
                        RongIM.connect(getToken(), new RongIMClient.ConnectCallback() {
                            @Override
                            public void onTokenIncorrect() {
                                connectState = 2;
                            }

                            @Override
                            public void onSuccess(String userId) {
                                handleConnected(userId);
                            }

                            // The state flips to 1 only after the provider, the receive listener
                            // and the plugin module are in place, so the waiting thread resumes
                            // after setup is done.
                            private void handleConnected(String userId) {
                                RongIM.setUserInfoProvider(UserInfoProvider.getInstance(), true);
                                // Every received message first posts an event for the bottom tabs.
                                // A non-null message that arrives while the app is in the
                                // background also goes to the notification manager, and only then
                                // does the listener return true.
                                RongIM.setOnReceiveMessageListener((message, left) -> {
                                    EventBus.getDefault().post(new TabBottomEvent(TabBottomEvent.MESSAGE_DO_INIT_MSG));
                                    if (message != null && !GameApp.getInstance().isForeground()) {
                                        RongNotificationManager.getInstance().onReceiveMessageFromApp(message);
                                        return true;
                                    }
                                    return false;
                                });
                                registerPluginModule();
                                connectState = 1;
                            }

                            @Override
                            public void onError(RongIMClient.ErrorCode e) {
                                connectState = 2;
                            }
                        });
                        // Block this worker thread until the connect callback reports a result.
                        while (connectState <= 0) {
                            try {
                                Thread.sleep(300);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                        // Success emits an empty string that the subscriber ignores. Any other
                        // state throws, and the subscriber's error callback shows a restart toast
                        // on the main thread.
                        if (connectState == 1) {
                            return "";
                        } else {
                            throw new UserRuntimeException("连接失败");
                        }
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<String>() {
                    @Override
                    protected void onError(HttpException e) {
                        ToastUtils.show("连接失败，请重启app后重试");
                    }

                    @Override
                    protected void onSuccess(String s) {

                    }
                });
    }

    /**
     * Replaces the first registered DefaultExtensionModule with a PluginExtensionModule. Nothing
     * changes when the list is null or holds no such module. PluginExtensionModule itself extends
     * DefaultExtensionModule, so a repeat call can match the instance installed earlier and swap
     * it for a new one.
     */
    public static void registerPluginModule() {
        List<IExtensionModule> moduleList;
        IExtensionModule defaultModule = null;
        moduleList = RongExtensionManager.getInstance().getExtensionModules();
        if (moduleList != null) {
            for (IExtensionModule module : moduleList) {
                if (module instanceof DefaultExtensionModule) {
                    defaultModule = module;
                    break;
                }
            }
            if (defaultModule != null) {
                RongExtensionManager.getInstance().unregisterExtensionModule(defaultModule);
                RongExtensionManager.getInstance().registerExtensionModule(new PluginExtensionModule());
            }
        }
    }

    public static String getUserId() {
        return PreferenceHelper.get(USER_ID_KEY, "");
    }

    public static void setUserId(String id) {
        PreferenceHelper.put(USER_ID_KEY, id);
    }

    public static String getToken() {
        return PreferenceHelper.get(TOKEN_KEY, "");
    }

    public static void setToken(String token) {
        PreferenceHelper.put(TOKEN_KEY, token);
    }

    public static boolean hasToken() {
        return !TextUtils.isEmpty(PreferenceHelper.get(TOKEN_KEY, ""));
    }

    /**
     * Users missing an id, name or avatar URL are ignored. If the SDK context is absent, nothing
     * happens. The signed-in user becomes the SDK's current user info; any other user is refreshed
     * only if already cached, so this method never adds new cache entries.
     */
    public static void refreshCurrentUser(PostUser user) {
        if (user == null || TextUtils.isEmpty(user.id) || TextUtils.isEmpty(user.name) || TextUtils.isEmpty(user.avatar_url)) {
            return;
        }
        RongContext context = RongContext.getInstance();
        if (context == null) {
            return;
        }
        if (user.id.equals(UserSession.getUserId())) {
            RongIM.getInstance().setCurrentUserInfo(new UserInfo(user.id, user.name, Uri.parse(user.avatar_url)));
        } else {
            UserInfo userInfo = context.getUserInfoFromCache(user.id);
            if (userInfo != null) {
                RongIM.getInstance().refreshUserInfoCache(new UserInfo(user.id, user.name, Uri.parse(user.avatar_url)));
            }
        }

    }

    /**
     * Re-submits the user's existing cache entry unchanged. An uncached id or a missing context
     * does nothing.
     */
    public static void refreshUserCache(String userId) {
        RongContext context = RongContext.getInstance();
        if (context == null) {
            return;
        }
        UserInfo userInfo = context.getUserInfoFromCache(userId);
        if (userInfo != null) {
            RongIM.getInstance().refreshUserInfoCache(userInfo);
        }
    }
}
