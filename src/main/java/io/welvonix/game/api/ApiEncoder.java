package io.welvonix.game.api;

import com.google.gson.Gson;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/** Builds the JSON request bodies that the endpoints take. */
public class ApiEncoder {
    /**
     * The charset is named so the string body is encoded as UTF-8.
     */
    private static final MediaType JSON = MediaType.parse("application/json;charset=UTF-8");
    private static final Gson gson = new Gson();

    /** JSON that is already a string goes as it is. */
    public static RequestBody encode(String json) {
        return RequestBody.create(JSON, json);
    }

    public static RequestBody encode(Object body) {
        // Gson leaves out null fields by default, so null members are absent from the body.
        return encode(gson.toJson(body));
    }
}
