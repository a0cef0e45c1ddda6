package io.welvonix.game.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.gson.Gson;

import io.welvonix.game.model.entity.PostUser;

/** The signed-in user: id, access token and profile. */
public class UserSession {
    private static final String USER_ID = "io.welvonix.game.session.user.id";
    private static final String ACCESS_TOKEN = "io.welvonix.game.session.access.token";
    private static final String USER = "io.welvonix.game.session.user";

    public static String getUserId() {
        return PreferenceHelper.getString(USER_ID, null);
    }

    public static void setUserId(String userId) {
        PreferenceHelper.putString(USER_ID, userId);
    }

    public static String getAccessToken() {
        return PreferenceHelper.getString(ACCESS_TOKEN, null);
    }

    public static void setAccessToken(String token) {
        PreferenceHelper.putString(ACCESS_TOKEN, token);
    }

    /** The signed-in user's profile, as the server last returned it. */
    public static void setUser(PostUser user) {
        // The profile is kept as JSON under USER.
        PreferenceHelper.putString(USER, new Gson().toJson(user));
    }

    /** Forgets the signed-in user (sign-out); the next start signs in anew. */
    public static void clear() {
        // A null put removes each key, so the getters return their defaults afterwards.
        setUserId(null);
        setAccessToken(null);
        PreferenceHelper.putString(USER, null);
    }

    public static boolean isLogin() {
        // Signed in means the access token is non-empty. The user id is not checked.
        return !TextUtils.isEmpty(getAccessToken());
    }

    /** Whether a user is signed in; if not, says so (the app signs in on the splash screen). */
    public static boolean checkLogin(Context context) {
        if (!isLogin()) {
            Toast.makeText(context, "请先登录", Toast.LENGTH_SHORT).show();
        }
        // Reads the token again after the toast.
        return isLogin();
    }

    /**
     * Whether the signed-in account is an anonymous (trial) one. The only sign-in is the
     * anonymous login by device id (SplashActivity), so every session is one.
     */
    public static boolean isTrial() {
        // Always equal to isLogin(): every signed-in session counts as trial.
        return isLogin();
    }
}
