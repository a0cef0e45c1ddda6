/*
 * Uploads local files to Qiniu storage and returns their URLs. upload first fetches an upload
 * token from the API. It then puts each path in turn through a shared UploadManager and gathers
 * the URLs into one list. The single-file variant runs this on an IO thread and reports to its
 * callback on the main thread.
 */
package io.welvonix.game.libs.upload;

import com.qiniu.android.common.FixedZone;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UploadManager;

import io.welvonix.game.api.ApiClient;
import io.welvonix.game.api.UserRuntimeException;
import io.welvonix.game.app.AppConfig;
import io.welvonix.game.utils.UploadKeyGenerator;

import java.util.Collections;
import java.util.List;

import okhttp3.HttpUrl;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Uploads files through Qiniu. The upload host is the app's server host (the setting behind
 * AppConfig), which stores the file and answers with its key and URL.
 */
public class ImageUploader {
    /**
     * The cached manager and the "host:port" it was built for. getUploadManager reads and writes
     * both under the class lock and rebuilds the manager when the configured host changes.
     */
    private static UploadManager manager;
    private static String managerHost;

    public interface UploadCallback {
        void onSuccess(List<String> urls);

        void onError(Throwable e);
    }

    public static synchronized UploadManager getUploadManager() {
        HttpUrl host = HttpUrl.get(AppConfig.getBaseUrl(0));
        String upHost = host.host() + ":" + host.port();
        if (manager == null || !upHost.equals(managerHost)) {
            managerHost = upHost;
            manager = new UploadManager(new Configuration.Builder()
                    .zone(new FixedZone(new String[]{upHost}))
                    .useHttps(false)
                    .build());
        }
        return manager;
    }

    /** Uploads the files in turn (type 0 image, 2 video) and emits their URLs. */
    public static Observable<List<String>> upload(int type, List<String> localPaths) {
        return ApiClient.getInstance().getService().getQiniuToken()
                .flatMap(token -> Observable.from(localPaths)
                        .concatMap(path -> Observable.fromCallable(() -> put(type, path, token.upload_token)))
                        .toList());
    }

    public static void upload(int type, String localPath, UploadCallback callback) {
        upload(type, Collections.singletonList(localPath))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback::onSuccess, callback::onError);
    }

    private static String put(int type, String path, String token) {
        // The key keeps the extension from the last dot, for example "/a/b.jpg" gives ".jpg".
        String key = UploadKeyGenerator.generate(type, path.substring(path.lastIndexOf('.')));
        ResponseInfo info = getUploadManager().syncPut(path, key, token, null);
        if (!info.isOK()) {
            throw new UserRuntimeException("上传失败");
        }
        return info.response.optString("url");
    }
}
