/*
 * Declares the callbacks a keyboard-tab screen receives: banner results, a keyboard detail or its
 * error tagged with the requested keyboard id, and the update count.
 */
package io.welvonix.game.view;

import io.welvonix.game.model.entity.BannersDetailData;
import io.welvonix.game.model.entity.FuckingKeyboard.FKeyboardDetail;

import java.util.List;

/** Keyboard tab: banners, the update marker and keyboard creation (BannerPresenter). */
public interface BannerView extends BaseView {
    void onBannerLoadFailed(String msg);

    void showBanners(List<BannersDetailData> banners);

    void showDetailError(String msg, String keyboardId);

    void showDetail(FKeyboardDetail detail, String keyboardId);

    void showUpdateCount(int count);
}
