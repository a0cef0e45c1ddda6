package io.welvonix.game.api;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;

/** Turns anything a request chain throws into the app's HttpException. */
public class HttpErrors {

    public static HttpException parse(Throwable e) {
        // Order matters. Retrofit's exception goes first so its status code survives, and
        // UserRuntimeException comes before the generic case so its message is kept as written.
        if (e instanceof retrofit2.HttpException) {
            retrofit2.HttpException http = (retrofit2.HttpException) e;
            return new HttpException(http.code(), serverMessage(http));
        }
        if (e instanceof UserRuntimeException) {
            return new HttpException(0, e.getMessage());
        }
        if (e instanceof IOException) {
            // Any IOException, such as no connection or a timeout, gets one fixed network message
            // with code 0.
            return new HttpException(0, "网络连接失败，请稍后重试");
        }
        return new HttpException(0, e.getMessage() == null ? e.toString() : e.getMessage());
    }

    /** The server sends {"message": "..."} with an error; the status text stands in for it. */
    private static String serverMessage(retrofit2.HttpException http) {
        try {
            // The error body can be read only once. A null body, non-JSON text, a non-object or a
            // null message all fall through to the status text.
            JsonObject body = JsonParser.parseString(http.response().errorBody().string()).getAsJsonObject();
            if (body.has("message")) {
                return body.get("message").getAsString();
            }
        } catch (Exception ignored) {
            // no JSON body: fall through
        }
        return http.message();
    }
}
