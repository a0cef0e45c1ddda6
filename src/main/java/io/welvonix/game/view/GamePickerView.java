package io.welvonix.game.view;

import io.welvonix.game.model.entity.GameInfo;

import java.util.List;

/** Grouped game picker (GamePickerPresenter): games, or BaseModel groups with letter flags. */
public interface GamePickerView extends BaseView {
    void showList(List<?> list);

    void showGameInfo(GameInfo info);
}
