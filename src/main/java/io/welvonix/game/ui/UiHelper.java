package io.welvonix.game.ui;

import android.content.Context;

import com.google.gson.Gson;

import io.welvonix.game.api.ApiClient;
import io.welvonix.game.api.ApiService;
import io.welvonix.game.model.entity.FuckingKeyboard.FKeyboardDetail;
import io.welvonix.game.model.entity.FuckingKeyboard.LuckyKeyboardInfo;
import io.welvonix.game.utils.ContentCache;
import io.welvonix.game.utils.EventTracker;
import io.welvonix.game.utils.PreferenceHelper;

import java.util.ArrayList;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/** Keyboard-tab steps shared by the store pages and the keyboard detail. */
public class UiHelper {

    /** Adds a keyboard to the user's keyboards and keeps its detail (answers on the main thread). */
    @SuppressWarnings("unchecked")
    public static Observable<FKeyboardDetail> downloadKeyboard(Context context, String id) {
        ApiService api = ApiClient.getInstance().getService();
        // flatMap starts getKeyboardDetail only after extendKeyboard emits. If the add fails or
        // emits nothing, no detail is read and nothing is kept.
        return api.extendKeyboard(id)
                .flatMap(added -> api.getKeyboardDetail(id))
                .map(detail -> {
                    // Runs on the io thread, because this map sits before observeOn.
                    keepDetail(context, detail);
                    // the IME's keyboard switcher lists "keyboardList" (my keyboards fill it when they load)
                    ContentCache cache = ContentCache.getInstance(context);
                    ArrayList<LuckyKeyboardInfo> list = (ArrayList<LuckyKeyboardInfo>) cache.load("keyboardList");
                    // Without a cached list nothing is created here; the next load of my keyboards
                    // fills it.
                    if (list != null) {
                        list.add(new LuckyKeyboardInfo(detail.getId(), detail.getName(), detail.getDescription(), detail.getCombo()));
                        // Put back after adding, so the stored list includes the new keyboard.
                        cache.put("keyboardList", list);
                    }
                    return detail;
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /** Keeps a detail where the keyboard (IME) reads it, marks it downloaded and tells the IME to reload. */
    public static void keepDetail(Context context, FKeyboardDetail detail) {
        // Keyed by keyboard id and stored as JSON.
        ContentCache.getInstance(context).put(detail.getId(), new Gson().toJson(detail));
        EventTracker.trackAddKeyboard(context, detail.getId(), detail.getName(), detail.getDescription(), detail.getCombo());
        // Set after the JSON is stored, so whatever reacts to the flag can already read the
        // detail.
        PreferenceHelper.putBoolean("keyboard.change", true);
    }
}
