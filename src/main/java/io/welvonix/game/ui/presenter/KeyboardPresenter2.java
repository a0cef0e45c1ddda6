package io.welvonix.game.ui.presenter;

import android.content.Context;
import android.support.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.welvonix.game.model.entity.BannersDetailData;
import io.welvonix.game.model.entity.FuckingKeyboard.FKeyboardDetail;
import io.welvonix.game.model.entity.FuckingKeyboard.FKeyboardInfo;
import io.welvonix.game.ui.base.BasePresenter;
import io.welvonix.game.utils.ContentCache;
import io.welvonix.game.utils.PreferenceHelper;
import io.welvonix.game.view.KeyboardView;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;


import rx.Subscriber;

public class KeyboardPresenter2 extends BasePresenter<KeyboardView> {
    /**
     * Plain JSON type with no charset parameter.
     */
    public static final MediaType JSON_MEDIA_TYPE = MediaType.parse("application/json");

    public KeyboardPresenter2(KeyboardView keyboardView) {
        super(keyboardView);
    }

    /**
     * Builds a body from a string, encoding with the content type's charset or the default charset
     * when none is given.
     */
    public static RequestBody createRequestBody(@Nullable MediaType contentType, String content) {
        Charset charset = java.nio.charset.StandardCharsets.UTF_8;
        if (contentType != null) {
            charset = contentType.charset();
            if (charset == null) {
                charset = java.nio.charset.StandardCharsets.UTF_8;
                // A type without a charset is rebuilt from its own string form before use.
                contentType = MediaType.parse("" + contentType);
            }
        }
        byte[] bytes = content.getBytes(charset);
        return RequestBody.create(contentType, bytes);
    }

    public void loadFastKeyboards() {
        // Requests page 1 with a page size of 199.
        addSubscription(apiService.getKeyboardList(1, 199), new Subscriber<List<FKeyboardInfo>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                view.showError(e.toString());
            }

            @Override
            public void onNext(List<FKeyboardInfo> data) {
                handleKeyboards(data);
            }

            private void handleKeyboards(List<FKeyboardInfo> data) {
                view.showKeyboards(data);
            }
        });
    }

    public void saveFastKeyboard(Context context, String id) {
        addSubscription(apiService.getKeyboardDetail(id), new Subscriber<FKeyboardDetail>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                view.showError(e.toString());
            }

            @Override
            public void onNext(FKeyboardDetail data) {
                handleDetail(data);
            }

            private void handleDetail(FKeyboardDetail data) {
                if (data != null) {
                    // The whole detail is cached as JSON and its id stored separately under the
                    // same key name.
                    String json = new Gson().toJson(data);
                    ContentCache.getInstance(context).put("fastKeyboardId", json);
                    PreferenceHelper.putString("fastKeyboardId", data.getId());
                    view.showKeyboardDetail(data);
                }
            }
        });
    }

    public void loadBanners() {
        addSubscription(apiService.getBannersRaw(1), new Subscriber<ResponseBody>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                view.showError(e.toString());
            }

            @Override
            public void onNext(ResponseBody data) {
                handleBanners(data);
            }

            private void handleBanners(ResponseBody data) {
                Gson gson = new Gson();
                String json = null;
                // If reading the body fails, json stays null and no banners are shown.
                try {
                    json = data.string();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                List<BannersDetailData> banners = gson.fromJson(
                        json,
                        new TypeToken<ArrayList<BannersDetailData>>() {
                        }.getType());
                // An empty or null banner list leaves the current banners on screen.
                if (banners != null && banners.size() != 0) {
                    view.showBanners(banners);
                }
            }
        });
    }
}
