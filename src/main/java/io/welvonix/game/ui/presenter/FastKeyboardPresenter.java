/*
 * Loads the user's quick keyboard, creates keyboards, and adds, updates or deletes their content;
 * each action is a server call whose result goes to a PhraseView. Loading chains three RxJava
 * steps. The first picks one keyboard from a list fetch. The second compares its updated_at with a
 * Gson copy read from ContentCache under fastKeyboardId and either reuses that copy or fetches the
 * list again with the last flag true. The third picks a keyboard from the result, or falls back to
 * the cache or a bundled asset. Every call runs on the io scheduler, delivers on the main thread
 * and is tracked through addSubscription.
 */
package io.welvonix.game.ui.presenter;

import android.text.TextUtils;

import com.google.gson.Gson;

import io.welvonix.game.app.GameApp;
import io.welvonix.game.view.PhraseView;
import io.welvonix.game.model.entity.BodyResponse;
import io.welvonix.game.model.entity.FuckingKeyboard.FKeyboardContent;
import io.welvonix.game.model.entity.FuckingKeyboard.FKeyboardDetail;
import io.welvonix.game.model.entity.post.ContentBody;
import io.welvonix.game.api.ApiEncoder;
import io.welvonix.game.ui.base.BasePresenter;
import io.welvonix.game.utils.AssetUtils;
import io.welvonix.game.utils.ContentCache;

import java.util.ArrayList;
import java.util.List;

import retrofit2.adapter.rxjava.HttpException;

import rx.Observable;
import rx.Subscriber;

public class FastKeyboardPresenter extends BasePresenter<PhraseView> {

    public FastKeyboardPresenter(PhraseView view) {
        super(view);
    }

    public void loadFastKeyboard(int keyboardType) {
        // Page size for both list fetches; both ask for page 1, so at most the first 199 keyboards
        // are looked at.
        final int size = 199;
        // This first fetch passes false as the last argument, and the refetch below passes true.
        Observable<FKeyboardDetail> observable = apiService.getKeyboards(
                1, size, keyboardType, false)
                .map(keyboardDetails -> {  // 找一个被拥有的键盘
                        // Takes the first keyboard marked owned, else the first entry: for [not
                        // owned, owned, owned] the second is picked, and for three unowned ones
                        // the first.
                        FKeyboardDetail keyboard = null;
                        for (int i = 0; i < keyboardDetails.size(); i++) {
                            if (keyboardDetails.get(i).isOwned() && keyboardDetails.get(i) != null && keyboardDetails.size() > 0) {
                                keyboard = keyboardDetails.get(i);
                                break;
                            }
                        }
                        if (keyboard == null) keyboard = keyboardDetails.get(0);   // 只返回找到的第一个键盘
                        return keyboard;
                });
        Observable<List<FKeyboardDetail>> cacheObservable = observable.flatMap(   // 缓存更新
                fKeyboardDetail -> {
                        String cachedJson = ContentCache.getInstance(GameApp.getContext()).getString("fastKeyboardId");
                        if (!TextUtils.isEmpty(cachedJson)) {
                            FKeyboardDetail cachedDetail = new Gson().fromJson(cachedJson,FKeyboardDetail.class);
                            if (cachedDetail != null && cachedDetail.getUpdated_at() >= fKeyboardDetail.getUpdated_at()) {  // 可以复用旧键盘的情况
                                // Wrapped in a one-item list so both branches of flatMap emit the
                                // same List type. With cached updated_at 500 and fetched 400 the
                                // cached copy is reused; with 400 against 500 the list is fetched
                                // again; a tie keeps the cache.
                                List<FKeyboardDetail> oldList = new ArrayList<FKeyboardDetail>();
                                oldList.add(cachedDetail);
                                return Observable.just(oldList);
                            }
                        }
                        // This list goes through the same owned-first pick in the next step, so it
                        // can yield a different keyboard than the first fetch chose.
                        return apiService.getKeyboards(1, size,keyboardType,true);  // 重新加载键盘
                });
        Observable<FKeyboardDetail> finalObservable = cacheObservable.map(    // 二次处理我们的键盘
                fKeyboardDetails -> {
                        // A null or empty list can only come from the refetch, since the reuse
                        // branch always carries one non-null item.
                        if (fKeyboardDetails != null && fKeyboardDetails.size()>0) {
                            //获取键盘
                            FKeyboardDetail detail = null;
                            for (int i = 0; i < fKeyboardDetails.size(); i++) {
                                if (fKeyboardDetails.get(i).isOwned() && fKeyboardDetails.get(i) != null && fKeyboardDetails.size() > 0) {
                                    detail = fKeyboardDetails.get(i);
                                    break;
                                }
                            }
                            if (detail == null) detail = fKeyboardDetails.get(0);   // 只返回找到的第一个键盘
                            return detail;
                        } else {       // 无键盘，从缓存和本地读入初始化
                            // Fallback order: the cached JSON if it parses to non-null, otherwise
                            // the bundled fast_keyboard_detail.json asset.
                            FKeyboardDetail detail = null;
                            String cachedJson = ContentCache.getInstance(GameApp.getContext()).getString("fastKeyboardId");
                            if (!TextUtils.isEmpty(cachedJson)) {
                                detail = new Gson().fromJson(cachedJson,FKeyboardDetail.class);
                                if (detail == null) {
                                    detail = new Gson().fromJson(AssetUtils.readAsset(GameApp.getContext(), "fast_keyboard_detail.json"), FKeyboardDetail.class);
                                }
                            } else {
                                detail = new Gson().fromJson(AssetUtils.readAsset(GameApp.getContext(), "fast_keyboard_detail.json"), FKeyboardDetail.class);
                            }
                            return detail;
                        }
                });
        // Raw Subscriber, so onNext casts; the cast holds because finalObservable only emits
        // FKeyboardDetail.
        addSubscription(finalObservable.subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Subscriber() {
            @Override
            public void onNext(Object o) {
                handleDetail((FKeyboardDetail) o);
            }

            public void handleDetail(FKeyboardDetail detail) {
                view.showKeyboard(detail);
            }
            @Override public void onCompleted() {}
            @Override public void onError(Throwable e) {
                // Only Retrofit HTTP errors carry a body to read, and its message field is shown.
                // Any failure reading or parsing that body shows an empty message instead.
                if (e instanceof HttpException) {
                    HttpException exception = (HttpException ) e;
                    try {
                        String errorBodyStr = exception.response().errorBody().string();
                        BodyResponse error = new Gson().fromJson(errorBodyStr,BodyResponse.class);
                        view.showError(error.getMessage());
                    } catch (Exception e1) {
                        e1.printStackTrace();
                        view.showError("");
                    }
                } else {
                    // Any other error, including one thrown inside the map steps, shows a fixed
                    // network error text.
                    e.printStackTrace();
                    view.showError("网络错误");
                }
            }
        }));
    }

    public void deleteKeyboardContent(String keyboardId, String keyboardSetting,final int selectBtn) {
        // keyboardSetting is encoded by ApiEncoder before sending. The reply body is not read;
        // success hands back the selectBtn the caller passed in.
        addSubscription(apiService.deleteContent(keyboardId,ApiEncoder.encode(keyboardSetting))
                .subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Subscriber() {
            @Override public void onNext(Object aVoid) {
                handleSaved((okhttp3.ResponseBody)aVoid);
            }
            @Override public void onCompleted() {}
            @Override public void onError(Throwable e) {
                view.showContentDeleteError();
            }
            public void handleSaved(okhttp3.ResponseBody data) {
                view.showContentDeleted(selectBtn);
            }
        }));
    }

    //save键盘内容
    public void saveKeyboardContent(String keyboardId,final int position,String text,String imgUrl) {
        // Text and image path are serialised with Gson into one JSON string, then encoded by
        // ApiEncoder. The position is echoed back to the view with the saved content.
        ContentBody content = new ContentBody();
        content.setText(text);
        content.setPath(imgUrl);
        String contentBody = new Gson().toJson(content);      // 创建 String 的数据
        addSubscription(apiService.updateContent(keyboardId,ApiEncoder.encode(contentBody))
                .subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Subscriber() {
            @Override public void onNext(Object contentInfo) {
                handleContent((FKeyboardContent)contentInfo);
            }
            @Override public void onCompleted() {}
            @Override public void onError(Throwable e) {
                view.showContentSaveError();
            }
            public void handleContent(FKeyboardContent content) {
                view.showContentSaved(position,content);
            }
        }));
    }

    //添加键盘内容
    public void addKeyboardContent(final String keyboardId,String text,String imgUrl) {
        // Builds the same body as saveKeyboardContent but sends it to createSessionContent; the
        // created content is shown without a position.
        ContentBody content = new ContentBody();
        content.setText(text);
        content.setPath(imgUrl);
        String contentBody = new Gson().toJson(content);      // 创建 String 的数据
        addSubscription(apiService.createSessionContent(keyboardId,ApiEncoder.encode(contentBody))
                .subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Subscriber() {
            @Override public void onNext(Object contentInfo) {
                handleContent((FKeyboardContent)contentInfo);
            }
            @Override public void onCompleted() {}
            @Override public void onError(Throwable e) {
                view.showContentAddError();
            }
            public void handleContent(FKeyboardContent content) {
                view.showContentAdded(content);
            }
        }));
    }

    public void createKeyboard(String keyboardName) {
        // Only the encoded name is sent; the created keyboard comes back as an FKeyboardDetail.
        addSubscription(apiService.createKeyboardV2(ApiEncoder.encode(keyboardName))
                .subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Subscriber() {
            @Override
            public void onNext(Object o) {
                handleCreated((FKeyboardDetail) o);
            }

            @Override public void onCompleted() {}
            @Override public void onError(Throwable e) {
                if (e instanceof HttpException) {
                    HttpException exception = (HttpException) e;
                    // A 422 status shows a duplicate-name message without reading the body. Other
                    // HTTP codes show the body's message, or a generic network text if the body
                    // cannot be read or parsed.
                    if (exception.code() == 422) {  // 后端验证
                        view.showCreateError("键盘名字重复啦～");
                    } else {
                        try {
                            String errorBodyStr = exception.response().errorBody().string();
                            BodyResponse error = new Gson().fromJson(errorBodyStr,BodyResponse.class);
                            error.getMessage();
                            view.showCreateError(error.getMessage());
                        } catch (Exception e1) {
                            e1.printStackTrace();
                            view.showCreateError("网络错误");
                        }
                    }
                } else {
                    // Non-HTTP failures show a fixed creation-failed text.
                    e.printStackTrace();
                    view.showCreateError("键盘创建失败");
                }
            }

            public void handleCreated(FKeyboardDetail detail) {
                view.showCreatedKeyboard(detail);
            }
        }));
    }
}
