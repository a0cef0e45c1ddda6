package io.welvonix.game.view;

import io.welvonix.game.model.entity.FuckingKeyboard.KeyboardInfo;

import java.util.List;

/** Keyboards of one store channel (ChannelKeyboardPresenter). */
public interface ChannelKeyboardView extends BaseView {
    void showKeyboards(List<KeyboardInfo> keyboards);
}
