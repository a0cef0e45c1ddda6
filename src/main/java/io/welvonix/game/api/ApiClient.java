package io.welvonix.game.api;

import android.text.TextUtils;

import io.welvonix.game.app.AppConfig;
import io.welvonix.game.utils.UserSession;

import java.util.HashMap;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Holds one ApiService for each of the app's hosts (AppConfig). Every request carries the user's
 * token when its endpoint says "send_token:true", and goes to the host its URL names: the app's
 * host for a relative path, the named host for an absolute URL.
 */
public class ApiClient {
    /**
     * Clients are keyed by host string, not by index, so two indexes that resolve to the same host
     * share one client. Access is guarded by the lock on getInstance.
     */
    private static final Map<String, ApiClient> clients = new HashMap<>();
    private final ApiService service;

    private ApiClient(String host) {
        service = create(host);
    }

    public static ApiClient getInstance() {
        return getInstance(0);
    }

    /**
     * The host is read from the settings on every call. A changed setting yields a new client, and
     * earlier clients stay cached.
     */
    public static synchronized ApiClient getInstance(int hostIndex) {
        String host = AppConfig.getBaseUrl(hostIndex);
        ApiClient client = clients.get(host);
        if (client == null) {
            client = new ApiClient(host);
            clients.put(host, client);
        }
        return client;
    }

    public ApiService getService() {
        return service;
    }

    /** A service for the given host ("scheme://host[:port]"). */
    public static ApiService create(String host) {
        HttpUrl base = HttpUrl.get(host + "/");
        OkHttpClient http = new OkHttpClient.Builder()
                .addInterceptor(chain -> {
                    Request request = chain.request();
                    // The marker headers are stripped before sending, so the server never sees
                    // them. send_token is still read from the original request.
                    Request.Builder builder = request.newBuilder()
                            .removeHeader("url_name")
                            .removeHeader("send_token");
                    String token = UserSession.getAccessToken();
                    // The token is read per request, so a new login takes effect without
                    // rebuilding the client. An empty token sends no Authorization header.
                    if ("true".equals(request.header("send_token")) && !TextUtils.isEmpty(token)) {
                        builder.header("Authorization", "Bearer " + token);
                    }
                    return chain.proceed(builder.build());
                })
                .build();
        return new Retrofit.Builder()
                .baseUrl(base)
                .client(http)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build()
                .create(ApiService.class);
    }
}
