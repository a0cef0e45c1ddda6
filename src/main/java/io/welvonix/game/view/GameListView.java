package io.welvonix.game.view;

import io.welvonix.game.model.entity.GameInfo;

import java.util.List;

/** Grouped game picker (GameListPresenter3): games, or BaseModel groups with letter flags. */
public interface GameListView extends BaseView {
    void showList(List<?> list);

    void showGameInfo(GameInfo info);
}
