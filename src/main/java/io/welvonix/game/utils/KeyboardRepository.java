/*
 * Turns a keyboard id into a callback with its detail. The request goes through the shared
 * ApiClient, ResponseMapper maps its response, and the ApiSubscriber's success or HttpException is
 * passed on to the DetailCallback.
 */
package io.welvonix.game.utils;

import android.content.Context;

import io.welvonix.game.api.ApiClient;
import io.welvonix.game.api.ApiSubscriber;
import io.welvonix.game.api.HttpException;
import io.welvonix.game.api.ResponseMapper;
import io.welvonix.game.model.entity.FuckingKeyboard.FKeyboardDetail;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Loads a keyboard detail from the server; the answer comes on the context's main thread. The
 * caller keeps the cache (KeyboardManager reads ContentCache first and fills it on success).
 */
public class KeyboardRepository {

    /**
     * Both methods run on the context's main looper, so an implementation can update views
     * directly.
     */
    public interface DetailCallback {
        void onSuccess(FKeyboardDetail detail);

        void onError(String msg);
    }

    private final Context context;

    public KeyboardRepository(Context context) {
        this.context = context;
    }

    public void loadKeyboard(String keyboardId, DetailCallback callback) {
        ApiClient.getInstance().getService().getKeyboardDetail(keyboardId)
                .map(new ResponseMapper<FKeyboardDetail>())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.from(context.getMainLooper()))
                .subscribe(new ApiSubscriber<FKeyboardDetail>() {
                    @Override
                    protected void onSuccess(FKeyboardDetail detail) {
                        callback.onSuccess(detail);
                    }

                    @Override
                    protected void onError(HttpException e) {
                        // Only the exception's message reaches the caller.
                        callback.onError(e.message);
                    }
                });
    }
}
