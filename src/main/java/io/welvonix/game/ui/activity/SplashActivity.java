/*
 * Launch screen that sets up a session and then opens MainActivity. initData checks two runtime
 * permissions. If phone-state access is granted and neither a token nor a user id is stored, it
 * derives a UUID from device identifiers and logs in anonymously. It then saves the returned token
 * and user id, opens MainActivity and finishes. With a stored session, no network or a denied
 * phone-state permission, MainActivity opens after a 2000 ms pause; a failed login opens it at
 * once. initData also starts SplashPresenter, reports the last-active time and copies cached feed
 * pages on a background thread.
 */
package io.welvonix.game.ui.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.orhanobut.logger.Logger;
import com.google.gson.Gson;

import io.welvonix.game.R;
import io.welvonix.game.api.ApiClient;
import io.welvonix.game.api.ApiSubscriber;
import io.welvonix.game.api.HttpException;
import io.welvonix.game.api.ApiService;
import io.welvonix.game.app.GameApp;
import io.welvonix.game.view.SplashView;
import io.welvonix.game.model.entity.AnonymouRes;
import io.welvonix.game.model.entity.post.AnomousBody;
import io.welvonix.game.model.response.FeedResponse;
import io.welvonix.game.rongyun.RongCloud;
import io.welvonix.game.ui.presenter.SplashPresenter;
import io.welvonix.game.ui.base.BaseActivity;
import io.welvonix.game.ui.base.BasePresenter;
import io.welvonix.game.utils.AnalyticsTracker;
import io.welvonix.game.utils.CacheStore;
import io.welvonix.game.utils.LikeCache;
import io.welvonix.game.utils.NetworkUtil;
import io.welvonix.game.utils.PreferenceHelper;
import io.welvonix.game.utils.ToastUtils;
import io.welvonix.game.utils.UserSession;

import flyn.StatusBarUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import okhttp3.MediaType;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SplashActivity extends BaseActivity implements SplashView {

    /**
     * The service comes from the ApiClient singleton. It is used directly here for the last-active
     * report and the anonymous login.
     */
    private ApiService apiService = ApiClient.getInstance().getService();
    private SplashPresenter splashPresenter;
    /**
     * Both permissions are checked at launch, but only READ_PHONE_STATE decides whether the
     * anonymous login runs.
     */
    String[] permissions = new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * checkPermissions fills this with the permissions not yet granted. onRequestPermissionsResult
     * reads it to learn whether phone-state access was among those requested.
     */
    List<String> deniedPermissions = new ArrayList<>();
    private String accessToken;

    @Override
    public void onBackPressed() {

        // super is not called, so Back does not finish the splash screen; it only applies
        // transition 1 through ActivityHelper.
        ActivityHelper.applyTransition(this, 1);
    }

    @Override
    protected BasePresenter createPresenter() {
        // No presenter is returned here; initViews creates SplashPresenter and binds it with
        // bindPresenter instead.
        return null;
    }

    @Override public boolean hasTitleBar() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_splash;
    }

    @Override
    protected void initStatusBar() {
        StatusBarUtil.setLightMode(this, true);
    }

    @Override protected void initViews() {
        super.initViews();
        splashPresenter = new SplashPresenter(this);
        bindPresenter(splashPresenter);
    }

    @Override
    public void initData() {
        LikeCache.setVersion("1");

        // checkPermissions either starts the login flow itself or leaves it to the permission
        // callback. The steps after it run either way.
        checkPermissions();
        if (RongCloud.hasToken()) {
            RongCloud.connect();
        }

        migrateFeedCache();

        splashPresenter.start();
        ToastUtils.runDelayed(new Runnable() {
            @Override
            public void run() {
                Log.d("tianhao", "onNext: startactivity");
            }
        }, 500);
        AnalyticsTracker.trackEvent(SplashActivity.this, "launch");
        reportLastActive();
    }

    private String getAndroidId() {
        return Settings.System.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * The last-active time is reported without waiting for a result. Both callbacks are empty, so
     * neither success nor failure changes the screen.
     */
    public void reportLastActive() {
        apiService.updateLastActive().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ApiSubscriber<ResponseBody>() {
            @Override protected void onSuccess(ResponseBody data) {

            }

            @Override protected void onError(HttpException e) {
            }
        });
    }

    /**
     * The list is cleared first so a repeated call keeps no stale entries. Request code 1 must
     * match the check in onRequestPermissionsResult. If nothing is missing, login continues at
     * once.
     */
    private void checkPermissions() {
        deniedPermissions.clear();

        for (String permission : permissions) {
            if (ActivityCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                deniedPermissions.add(permission);
            }
        }
        if (!deniedPermissions.isEmpty()) {
            ActivityCompat.requestPermissions(this, deniedPermissions.toArray(new String[deniedPermissions.size()]), 1);
        } else {
            loginWithDeviceId();
        }
    }

    private void loginWithDeviceId() {
        // Login runs only when both the access token and the user id are absent; an empty string
        // counts as absent. If either is stored, the splash simply waits and then opens
        // MainActivity.
        if ((UserSession.getAccessToken() == null || UserSession.getAccessToken().isEmpty()) && TextUtils.isEmpty(UserSession.getUserId())) {
            TelephonyManager tm = (TelephonyManager) getBaseContext().getSystemService(Context.TELEPHONY_SERVICE);

            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                final String tmDevice, tmSerial, androidId;
                // Prefixing with "" turns a null identifier into the text "null", so the hashCode
                // calls below never meet null.
                tmDevice = "" + tm.getDeviceId();
                tmSerial = "" + tm.getSimSerialNumber();
                androidId = "" + android.provider.Settings.Secure.getString(getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);

                // The Android id hash, widened to long, fills the high 64 bits. The device id hash
                // is shifted into the top half of the low 64 bits and ORed with the serial hash.
                // For example, device hash 1 and serial hash 2 give 0x0000000100000002 as the low
                // half.
                UUID deviceUuid = new UUID(androidId.hashCode(), ((long) tmDevice.hashCode() << 32) | tmSerial.hashCode());
                String deviceId = deviceUuid.toString();
                Log.d("debug", "uuid=" + deviceId);
                loginAnonymously(deviceId);
            }
        } else {
            startMainDelayed();
        }
    }

    private void loginAnonymously(String deviceId) {
        // Without a network no request is sent, and MainActivity opens after the usual delay.
        if (NetworkUtil.isNetworkAvailable(GameApp.getContext())) {
            String body = new Gson().toJson(new AnomousBody(deviceId));
            // The device id is sent as a JSON body with an explicit UTF-8 content type.
            apiService.anonymousLogin(RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), body))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(new rx.Subscriber() {
                @Override
                public void onCompleted() {
                    Logger.t("tianhao").d("com");
                }

                @Override
                public void onError(Throwable e) {
                    Logger.t("tianhao").d("onError:onClickLike");
                    // A failed login opens MainActivity at once, with no session stored.
                    startActivity(new Intent(SplashActivity.this, MainActivity.class));
                    finish();
                }

                @Override
                public void onNext(Object res) {
                    handleResponse((ResponseBody) res);
                }


                // The body is read once as text and parsed into AnonymouRes. If reading fails,
                // anony stays null and nothing is saved, but MainActivity still opens and the
                // splash finishes.
                public void handleResponse(ResponseBody res) {
                    Gson gson = new Gson();
                    AnonymouRes anony;
                    try {
                        anony = gson.fromJson(res.string(), AnonymouRes.class);
                    } catch (IOException e) {
                        e.printStackTrace();
                        anony = null;
                    }
                    if (anony != null) saveAnonymousToken(anony);
                    Log.d("anony", "complete");
                    startActivity(new Intent(SplashActivity.this, MainActivity.class));
                    finish();
                }

            });

        } else {
            startMainDelayed();
        }
    }

    /**
     * This is the shared exit path, with a fixed 2000 ms pause while the splash stays visible.
     * finish removes the splash, so Back from MainActivity does not return here.
     */
    private void startMainDelayed() {
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                startActivity(new Intent(SplashActivity.this, MainActivity.class));
                finish();
            }
        }, 2000L);
    }

    /**
     * It stores the token and user id that loginWithDeviceId checks, so later launches skip the
     * anonymous login.
     */
    private void saveAnonymousToken(AnonymouRes anonymous) {
        Log.d("anony", "saveAnonymouToken: ");
       UserSession.setAccessToken (anonymous.access_token);
        UserSession.setUserId ( anonymous.id);
    }

    /**
     * Request code 1 comes from checkPermissions. If phone-state access was already granted before
     * the request, login continues whatever happened to storage. Otherwise the READ_PHONE_STATE
     * result decides between logging in and a delayed start with a toast.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1) {
            if (!deniedPermissions.contains(Manifest.permission.READ_PHONE_STATE)) {
                loginWithDeviceId();
            } else {
                for (int i = 0; i < permissions.length; i++) {

                    if (permissions[i].equals(Manifest.permission.READ_PHONE_STATE)) {

                        // The length check treats a results array that is shorter, or empty, as a
                        // denial.
                        if (i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                            loginWithDeviceId();
                        } else {
                            new Handler().postDelayed(new Runnable() {

                                @Override
                                public void run() {
                                    startActivity(new Intent(SplashActivity.this, MainActivity.class));
                                    Toast.makeText(SplashActivity.this, "请重新开启app授予权限，获得更好体验!", Toast.LENGTH_LONG).show();
                                    finish();
                                }
                            }, 2000L);
                        }
                    }
                }
            }
        }
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();

    }

    private void migrateFeedCache() {
        // The flag defaults to true, so a device with no stored flag counts as a first run. It is
        // set to false only after the copy loop finishes.
        boolean isFirstRun = CacheStore.get("io.welvonix.game.frist.run.version.1.0.10", true);
        final int feedCachePageSize = 5;
        final int feedCount = PreferenceHelper.getInt("io.welvonix.game.cache.feed.count.current", 0);
        if (isFirstRun && feedCount > 0) {
            // The copy runs on a separate thread, so initData does not wait for the preference
            // reads.
            new Thread() {
                @Override
                public void run() {
                    super.run();
                    CacheStore.put("io.welvonix.game.cache.feed.count.current", feedCount);
                    int index = feedCount;
                    // At most five pages are copied, counting down from the newest index. With
                    // feedCount 7 it copies pre7 to pre3 and stops when feedCount - index reaches
                    // 5. With feedCount 3 it copies pre3 to pre1 and stops at index 0.
                    while (index > 0 && feedCount - index < feedCachePageSize) {
                        FeedResponse feedRes = PreferenceHelper.getObject("io.welvonix.game.cache.feed.pre" + index, FeedResponse.class);
                        CacheStore.put("io.welvonix.game.cache.feed.pre" + index, feedRes);
                        index--;
                    }
                    CacheStore.put("io.welvonix.game.frist.run.version.1.0.10", false);
                }
            }.start();
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
        // ActivityHelper applies its locale to the incoming context after the base context is
        // attached.
        ActivityHelper.applyLocale(newBase);
    }
}
