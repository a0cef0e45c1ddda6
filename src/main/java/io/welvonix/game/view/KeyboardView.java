/*
 * Receives the fast keyboards as info objects, one keyboard's full detail and the banners; the
 * only error hook is BaseView's showError.
 */
package io.welvonix.game.view;

import io.welvonix.game.model.entity.BannersDetailData;
import io.welvonix.game.model.entity.FuckingKeyboard.FKeyboardDetail;
import io.welvonix.game.model.entity.FuckingKeyboard.FKeyboardInfo;

import java.util.List;

/** Fast keyboards and banners (KeyboardPresenter2). */
public interface KeyboardView extends BaseView {
    void showKeyboards(List<FKeyboardInfo> keyboards);

    void showKeyboardDetail(FKeyboardDetail detail);

    void showBanners(List<BannersDetailData> banners);
}
