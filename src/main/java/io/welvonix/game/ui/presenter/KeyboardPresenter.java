/*
 * Keeps the user's keyboard list in step between the server, the ContentCache entry "keyboardList"
 * and the KeyboardListView. loadKeyboards merges two server lists, flags entries that are newer
 * than the cached copy, and writes the merged list back. syncKeyboardDetails then reads that cache
 * to fetch missing or stale details, each stored as JSON under its keyboard id. The add, rename
 * and remove methods edit the cached list on their own threads; the save, delete and detail calls
 * go to the server and report to the view. The preference "keyboardid" holds the default keyboard,
 * which loadKeyboards puts first.
 */
package io.welvonix.game.ui.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import io.welvonix.game.api.ApiEncoder;
import io.welvonix.game.api.ApiSubscriber;
import io.welvonix.game.api.HttpException;
import io.welvonix.game.app.GameApp;
import io.welvonix.game.model.entity.FuckingKeyboard.FKeyboardDetail;
import io.welvonix.game.model.entity.FuckingKeyboard.LuckyKeyboardInfo;
import io.welvonix.game.ui.base.BasePresenter;
import io.welvonix.game.ui.base.RV.BaseModel;
import io.welvonix.game.utils.ContentCache;
import io.welvonix.game.utils.EventTracker;
import io.welvonix.game.utils.PreferenceHelper;
import io.welvonix.game.view.KeyboardListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class KeyboardPresenter extends BasePresenter<KeyboardListView> {

    public KeyboardPresenter(KeyboardListView view) {
        super(view);
    }

    public void loadKeyboards(int page, int pageSize, Context context) {
        // Combines the two list requests once both reply. The results of the type-2 request are
        // treated as the user's own keyboards.
        addSubscription(Observable.zip(apiService.getLuckyKeyboards(page, pageSize, -4, false),
                apiService.getLuckyKeyboards(page, pageSize, 2, false),
                (otherKeyboards, myKeyboards) -> {
                    ArrayList<LuckyKeyboardInfo> totalList = new ArrayList<LuckyKeyboardInfo>();
                    if (myKeyboards != null && myKeyboards.size() > 0) {
                        // Sorts newest first: the comparator subtracts o1 from o2, so updated_at
                        // values 5 and 9 come out as 9, 5. The user's own keyboards are flagged
                        // and placed ahead of all others.
                        Collections.sort(myKeyboards, (o1, o2) -> o2.updated_at - o1.updated_at);
                        for (LuckyKeyboardInfo info : myKeyboards) {
                            info._isMine = true;
                            totalList.add(info);
                        }
                    }
                    // The other keyboards follow, also newest first and flagged as not the user's.
                    if (otherKeyboards != null && otherKeyboards.size() > 0) {
                        Collections.sort(otherKeyboards, (o1, o2) -> o2.updated_at - o1.updated_at);
                        for (LuckyKeyboardInfo info : otherKeyboards) {
                            info._isMine = false;
                            totalList.add(info);
                        }
                    }
                    return totalList;
                })
                .map(list -> {
                    LuckyKeyboardInfo defaultInfo = null;
                    for (Iterator<LuckyKeyboardInfo> it = list.iterator(); it.hasNext();) {
                        LuckyKeyboardInfo info = it.next();
                        if (TextUtils.equals(info.id, PreferenceHelper.get("keyboardid", ""))) {
                            defaultInfo = info;
                            it.remove();
                        }
                    }
                    if (defaultInfo != null) {
                        list.add(0, defaultInfo);
                    }
                    // Compares against the list cached by the previous load. An entry with the
                    // same id and a lower cached updated_at is flagged _isNew; for example, cached
                    // 10 and fresh 12. Entries missing from the cache stay unflagged.
                    ArrayList<LuckyKeyboardInfo> old = (ArrayList<LuckyKeyboardInfo>) ContentCache.getInstance(context).load("keyboardList");
                    if (old != null && old.size() > 0) {
                        for (int i = 0; i < old.size(); i++) {
                            for (int j = 0; j < list.size(); j++) {
                                LuckyKeyboardInfo oldInfo = old.get(i);
                                LuckyKeyboardInfo newInfo = list.get(j);
                                if (TextUtils.equals(oldInfo.id, newInfo.id) && oldInfo.updated_at < newInfo.updated_at) {
                                    newInfo._isNew = true;
                                }
                            }
                        }
                    }
                    // The merged list replaces the cache, so the next load compares against this
                    // one. The "keyboard.change" preference is then set to true.
                    ContentCache.getInstance(GameApp.getInstance()).put("keyboardList", list);
                    PreferenceHelper.put("keyboard.change", true);
                    return list;
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<ArrayList<LuckyKeyboardInfo>>() {
                    @Override
                    protected void onError(HttpException e) {
                        view.onLoadFailed(e.message);
                    }

                    @Override
                    protected void onSuccess(ArrayList<LuckyKeyboardInfo> list) {
                        List<BaseModel> tempList = new ArrayList<BaseModel>();
                        tempList.addAll(list);
                        boolean isHasKeyboardId = false;
                        for (int i = 0; i < list.size(); i++) {
                            if (PreferenceHelper.get("keyboardid", "").equals(list.get(i).id)) {
                                isHasKeyboardId = true;
                            }
                        }
                        // When the stored default is missing from the list, the last type-0 entry
                        // becomes the new default, because the loop does not stop at the first
                        // match. Types [0 a, 1 b, 0 c] select c. With no type-0 entry, the old id
                        // stays. The new default moves to the front only on the next load, because
                        // the reordering ran earlier in the chain.
                        if (!isHasKeyboardId) {
                            for (int i = 0; i < list.size(); i++) {
                                if (list.get(i).keyboard_type == 0) {
                                    PreferenceHelper.put("keyboardid", list.get(i).id);
                                }
                            }
                        }
                        view.showKeyboards(tempList);
                    }
                }));
    }

    /**
     * Fetches details only for type-0 keyboards whose cached detail is missing, unreadable or
     * older than the list entry. Without a cached list there is nothing to sync.
     */
    public void syncKeyboardDetails(Context context) {
        // Stage order: take the cached list, drop it if missing, emit one item per keyboard, keep
        // only stale type-0 entries, request each detail, then cache and track it.
        addSubscription(Observable.just((ArrayList<LuckyKeyboardInfo>) ContentCache.getInstance(context).load("keyboardList")).filter(list -> list != null).flatMap(Observable::from)
                .filter(info -> {
                    boolean fresh = false;
                    if (info.keyboard_type == 0) {
                        String content = ContentCache.getInstance(context).getString(info.id);
                        if (!TextUtils.isEmpty(content)) {
                            FKeyboardDetail detail = null;
                            try {
                                detail = new Gson().fromJson(content, FKeyboardDetail.class);
                            } catch (JsonSyntaxException unreadable) {
                                // fetched again below
                            }
                            // Equal timestamps count as current, so the detail is not fetched
                            // again.
                            if (detail != null && info.updated_at <= detail.getUpdated_at()) {
                                fresh = true;
                            }
                        }
                        // Inverts the check so the filter keeps what needs fetching. A list entry
                        // at updated_at 12 with a cached detail at 10 is not fresh, becomes true,
                        // and is fetched. Non-type-0 entries keep false and are skipped.
                        fresh = !fresh;
                    }
                    return fresh;
                })
                .flatMap(info -> {
                    return apiService.getKeyboardDetail(info.id);
                })
                .map(detail -> {
                    // Each fetched detail overwrites its cache entry as JSON and is recorded by
                    // EventTracker. loadKeyboardDetail stores details in the same form, so both
                    // feed the freshness check above.
                    ContentCache.getInstance(context).put(detail.getId(), (new Gson()).toJson(detail));
                    EventTracker.trackAddKeyboard(context, detail.getId(), detail.getName(), detail.getDescription(), detail.getCombo());
                    return detail;
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<FKeyboardDetail>() {

                    // Sync errors are dropped without telling the view.
                    @Override
                    protected void onError(HttpException e) {
                    }

                    @Override
                    protected void onSuccess(FKeyboardDetail fKeyboardDetail) {
                        view.onDetailsSynced();
                    }
                }));
    }

    /**
     * Runs on a plain new thread rather than through addSubscription. It removes the first entry
     * with the given id and writes the list back; any exception is swallowed.
     */
    public void removeKeyboard(final Context context, final String id) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    ContentCache cc = ContentCache.getInstance(context);
                    ArrayList<LuckyKeyboardInfo> list = (ArrayList<LuckyKeyboardInfo>) cc.load("keyboardList");// 得到原方案数据
                    if (list != null) {
                        int listSize = list.size();
                        for (int i = 0; i < listSize; i++) {
                            if (list.get(i).id.equals(id)) {
                                list.remove(i);
                                break;
                            }
                        }
                        cc.put("keyboardList", list);
                    }
                } catch (Exception e) {

                }
            }
        }).start();
    }

    /**
     * Appends an entry built from the arguments to the end of the cached list, creating the list
     * when nothing is cached. There is no check for an existing entry with the same id, so
     * repeated calls add duplicates. Exceptions are swallowed.
     */
    public void addKeyboard(final Context context, final String id, final String name, final String body,
                            final int combo) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    ContentCache cc = ContentCache.getInstance(context);
                    ArrayList<LuckyKeyboardInfo> list = (ArrayList<LuckyKeyboardInfo>) cc.load("keyboardList");// 得到原方案数据
                    if (list == null) {
                        // 初始化列表
                        list = new ArrayList<LuckyKeyboardInfo>();
                    }
                    LuckyKeyboardInfo model = new LuckyKeyboardInfo(id, name, body, combo);
                    list.add(model);
                    cc.put("keyboardList", list);// 将新方案添加进原数据并保存。
                } catch (Exception e) {
                }
            }
        }).start();
    }

    /**
     * Renames the first entry with the given id. The list is written back even when no entry
     * matches, and exceptions are swallowed.
     */
    public void renameKeyboard(final Context context, final String id, final String name) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    ContentCache cc = ContentCache.getInstance(context);
                    ArrayList<LuckyKeyboardInfo> list = (ArrayList<LuckyKeyboardInfo>) cc.load("keyboardList");// 得到原方案数据
                    if (list != null) {
                        int listSize = list.size();
                        for (int i = 0; i < listSize; i++) {
                            if (list.get(i).id.equals(id)) {
                                list.get(i).name = name;
                                break;
                            }
                        }
                        cc.put("keyboardList", list);
                    }
                } catch (Exception e) {

                }
            }
        }).start();
    }

    /**
     * position and name are not sent to the server; they are only passed back to the view on
     * success.
     */
    public void saveKeyboard(int position, String keyboardId, String body, String name) {
        addSubscription(apiService.updateKeyboardV2(keyboardId, ApiEncoder.encode(body))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<okhttp3.ResponseBody>() {
                    @Override
                    protected void onError(HttpException e) {
                        // Failures use the same error callback as deletion and detail loading.
                        view.onFavoriteError(e.message);
                    }

                    @Override
                    protected void onSuccess(okhttp3.ResponseBody object) {
                        view.onKeyboardSaved(position, keyboardId, name);
                    }
                }));
    }

    public void deleteMyKeyboard(String id, int type, boolean isOwned, int position) {
        // Types 0 and 1, and type 2 when not owned, take the cancel request; all others are deleted.
        if (type == 1 || type == 0 || (type == 2 && !isOwned)) {
            addSubscription(apiService.cancelKeyboardExtend(id)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ApiSubscriber<okhttp3.ResponseBody>() {
                        @Override
                        protected void onError(HttpException e) {
                            view.onFavoriteError(e.message);
                        }

                        @Override
                        protected void onSuccess(okhttp3.ResponseBody object) {
                            view.onMyKeyboardDeleted(id, position);
                        }
                    }));
        } else {
            // For example, an owned type-2 keyboard, or any type other than 0, 1 or 2, ends up
            // here. Both branches report success through the same callback, with the id and
            // position.
            addSubscription(apiService.deleteKeyboard(id)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ApiSubscriber<okhttp3.ResponseBody>() {
                        @Override
                        protected void onError(HttpException e) {
                            view.onFavoriteError(e.message);
                        }

                        @Override
                        protected void onSuccess(okhttp3.ResponseBody object) {
                            view.onMyKeyboardDeleted(id, position);
                        }
                    }));
        }
    }

    /**
     * Caches the fetched detail as JSON under its id and logs it before the view sees it. A later
     * syncKeyboardDetails then treats it as current unless the list entry is newer. Errors go to
     * onFavoriteError.
     */
    public void loadKeyboardDetail(Context context, String keyboardId) {
        addSubscription(apiService.getKeyboardDetail(keyboardId)
                .map(new Func1<FKeyboardDetail, FKeyboardDetail>() {
                    @Override
                    public FKeyboardDetail call(FKeyboardDetail details) {
                        return saveDetail(details);
                    }

                    private FKeyboardDetail saveDetail(FKeyboardDetail details) {
                        Gson gson = new Gson();
                        ContentCache.getInstance(context).put(details.getId(), gson.toJson(details));
                        EventTracker.trackAddKeyboard(context, details.getId(), details.getName(), details.getDescription(), details.getCombo());
                        return details;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<FKeyboardDetail>() {
                    @Override
                    protected void onError(HttpException e) {
                        view.onFavoriteError(e.message);
                    }

                    @Override
                    protected void onSuccess(FKeyboardDetail detail) {
                        view.showKeyboardDetail(detail);
                    }
                }));
    }
}
