/*
 * Fetches the keyboard list for one channel from the server named by the channel's target URL,
 * saves it in CacheStore under the channel id and hands it to the view. The request and the cache
 * write run on the RxJava io scheduler, and the view callbacks arrive on the Android main thread.
 * The subscription is registered through addSubscription from the base presenter.
 */
package io.welvonix.game.ui.presenter;

import android.net.Uri;
import android.text.TextUtils;

import io.welvonix.game.api.ApiSubscriber;
import io.welvonix.game.api.HttpException;
import io.welvonix.game.api.ResponseMapper;
import io.welvonix.game.app.AppConfig;
import io.welvonix.game.view.ChannelKeyboardView;
import io.welvonix.game.model.entity.Channel;
import io.welvonix.game.model.entity.FuckingKeyboard.KeyboardInfo;
import io.welvonix.game.ui.base.BasePresenter;
import io.welvonix.game.utils.CacheStore;

import java.util.List;

public class ChannelKeyboardPresenter extends BasePresenter<ChannelKeyboardView> {
    /**
     * Set once at construction; loadKeyboards does nothing while it or its id is null.
     */
    private Channel channel;

    public ChannelKeyboardPresenter(ChannelKeyboardView view, Channel channel) {
        super(view);
        this.channel = channel;
    }

    public void loadKeyboards(int keyboardType, int page, int pageSize) {
        if (channel!=null && channel.id!=null) {
            final String defaultHost = AppConfig.getBaseUrl(0);
            final String defaultPath = "v3/keyboards";

            // A null or empty target_url skips the request entirely, so neither view callback
            // fires.
            if (channel.target_url!=null && !TextUtils.isEmpty(channel.target_url)) {
                Uri uri = Uri.parse(channel.target_url);
                String host = (uri.getHost() != null && uri.getScheme() != null) ?
                        uri.getScheme() + "://" + uri.getHost() : defaultHost;
                // An empty path falls back to v3/keyboards; a non-empty one is passed as Uri
                // returns it, with its leading slash.
                String path = !TextUtils.isEmpty(uri.getPath()) ? uri.getPath() : defaultPath;

                addSubscription(createApi(host).fetchKeyboardList(path, page, pageSize, keyboardType, false, channel.id)
                          .map(new ResponseMapper())
                          .map(keyboardInfos -> {
                                  // This runs on the io thread before observeOn, so the cache
                                  // already holds the list when showKeyboards is called.
                                  CacheStore.saveKeyboards(channel.id, keyboardInfos);
                                  return keyboardInfos;
                          })
                          .subscribeOn(rx.schedulers.Schedulers.io())
                          .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                          .subscribe(new ApiSubscriber<List<KeyboardInfo>>() {
                    @Override protected void onSuccess(List<KeyboardInfo> data) {
                        view.showKeyboards(data);
                    }
                    @Override protected void onError(HttpException e) {
                        view.showError(e.message);
                    }
                }));
            }
        }
    }
}
