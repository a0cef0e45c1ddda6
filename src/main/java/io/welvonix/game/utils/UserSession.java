package io.welvonix.game.utils;

/** The signed-in user's id and access token. */
public class UserSession {
    private static final String USER_ID = "io.welvonix.game.session.user.id";
    private static final String ACCESS_TOKEN = "io.welvonix.game.session.access.token";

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
}
