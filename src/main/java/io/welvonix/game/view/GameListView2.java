package io.welvonix.game.view;

import io.welvonix.game.model.entity.GameInfo;

import java.util.List;

/** Game search, management and removal (GameListPresenter2). */
public interface GameListView2 extends BaseView {
    void showSearchResults(List<GameInfo> games, String keyword);

    void showGames(List<GameInfo> games);

    void showGameDetail(GameInfo info);

    void onActionDone();
}
