// Plain stand-in for RongCloud IMKit's RongContext: an in-memory user-info cache filled from RongIM's UserInfoProvider.
package io.rong.imkit;

import android.content.Context;

import io.rong.imlib.model.UserInfo;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class RongContext {
    private static volatile RongContext instance;
    private static final Map<String, UserInfo> CACHE = new ConcurrentHashMap<>();
    private final Context context;

    private RongContext(Context context) { this.context = context; }

    static void init(Context context) { instance = new RongContext(context); }

    static void putUserInfo(UserInfo userInfo) {
        if (userInfo != null && userInfo.getUserId() != null) CACHE.put(userInfo.getUserId(), userInfo);
    }

    /** Null until RongIM.init(Context) has run. */
    public static RongContext getInstance() { return instance; }

    /** The cached entry, else asks the provider and caches a non-null answer. */
    public UserInfo getUserInfoFromCache(String userId) {
        if (userId == null) return null;
        UserInfo info = CACHE.get(userId);
        RongIM.UserInfoProvider provider = RongIM.userInfoProvider;
        if (info == null && provider != null) {
            info = provider.getUserInfo(userId);
            putUserInfo(info);
        }
        return info;
    }
}
