package io.welvonix.game.ui.presenter;

import io.welvonix.game.api.ApiSubscriber;
import io.welvonix.game.model.entity.Channel;
import io.welvonix.game.ui.base.BasePresenter;
import io.welvonix.game.utils.CacheStore;
import io.welvonix.game.view.SplashView;

import java.util.List;

import rx.schedulers.Schedulers;

/**
 * Presenter of the splash screen. SplashActivity signs in and opens the main screen itself;
 * start() loads the channels that the home and keyboard tabs read from the cache.
 */
public class SplashPresenter extends BasePresenter<SplashView> {
    public SplashPresenter(SplashView view) {
        super(view);
    }

    public void start() {
        // Each key must match the one its tab reads the channels from.
        cacheChannels(1, "io.welvonix.game.cache.tab");
        cacheChannels(2, "io.welvonix.game.cache.keyboard.tab");
    }

    /**
     * tabType 1: the home feed's channels, 2: the keyboard store's. Not cancelled with the splash
     * screen, which may close before the answer comes.
     */
    private void cacheChannels(int tabType, String key) {
        // The cache is written only on success, so after a failed request the tabs keep the
        // channels cached last time.
        apiService.getChannels(1, tabType).subscribeOn(Schedulers.io()).subscribe(new ApiSubscriber<List<Channel>>() {
            @Override
            protected void onSuccess(List<Channel> channels) {
                CacheStore.put(key, channels);
            }
        });
    }
}
