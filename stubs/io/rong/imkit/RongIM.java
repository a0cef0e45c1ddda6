// Plain stand-in for RongCloud IMKit's RongIM: keeps listeners and the user-info provider locally and "connects" without any network.
package io.rong.imkit;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

public class RongIM {
    private static final RongIM INSTANCE = new RongIM();
    static final Handler MAIN = new Handler(Looper.getMainLooper());
    static volatile UserInfoProvider userInfoProvider;
    private static volatile RongIMClient.ConnectionStatusListener connectionStatusListener;
    private static volatile ConversationClickListener conversationClickListener;
    private static volatile RongIMClient.OnReceiveMessageListener receiveMessageListener;
    private volatile OnSendMessageListener sendMessageListener;
    private volatile boolean messageAttachedUserInfo;
    private volatile UserInfo currentUserInfo;

    public static RongIM getInstance() { return INSTANCE; }

    /** Records the context; RongContext.getInstance() is non-null from here on. */
    public static void init(Context context) { RongContext.init(context); }

    /** Null/empty token -> onTokenIncorrect(); otherwise onSuccess(token) (the token carries no separate user id). Both on the main thread. */
    public static void connect(final String token, final RongIMClient.ConnectCallback callback) {
        if (callback == null) return;
        MAIN.post(() -> {
            if (TextUtils.isEmpty(token)) callback.onTokenIncorrect();
            else callback.onSuccess(token);
        });
    }

    public static void setConnectionStatusListener(RongIMClient.ConnectionStatusListener listener) { connectionStatusListener = listener; }

    public static void setConversationClickListener(ConversationClickListener listener) { conversationClickListener = listener; }

    /**
     * isCacheUserInfo is ignored, so provider answers are always cached; in IMKit, false turns
     * that caching off.
     */
    public static void setUserInfoProvider(UserInfoProvider provider, boolean isCacheUserInfo) { userInfoProvider = provider; }

    public static void setOnReceiveMessageListener(RongIMClient.OnReceiveMessageListener listener) { receiveMessageListener = listener; }

    public void setSendMessageListener(OnSendMessageListener listener) { sendMessageListener = listener; }

    public void setMessageAttachedUserInfo(boolean attached) { messageAttachedUserInfo = attached; }

    /** Keeps the current user and puts it in the user-info cache. */
    public void setCurrentUserInfo(UserInfo userInfo) {
        currentUserInfo = userInfo;
        RongContext.putUserInfo(userInfo);
    }

    public void refreshUserInfoCache(UserInfo userInfo) { RongContext.putUserInfo(userInfo); }

    /** There is no local message store, so clearing always succeeds (onSuccess(true) on the main thread). */
    public void clearMessages(Conversation.ConversationType type, String targetId, final RongIMClient.ResultCallback<Boolean> callback) {
        if (callback != null) MAIN.post(() -> callback.onSuccess(true));
    }

    public interface UserInfoProvider {
        UserInfo getUserInfo(String userId);
    }

    public interface OnSendMessageListener {
        Message onSend(Message message);

        boolean onSent(Message message, SentMessageErrorCode sentMessageErrorCode);
    }

    /** Conversation UI clicks; there is no conversation UI here, so nothing calls it. */
    public interface ConversationClickListener {
    }

    public enum SentMessageErrorCode {
    }
}
