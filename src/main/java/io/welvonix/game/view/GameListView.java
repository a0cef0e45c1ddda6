package io.welvonix.game.view;

import io.welvonix.game.model.entity.GameInfo;

import java.util.List;

/** The user's games on the home tab (GameListPresenter). */
public interface GameListView extends BaseView {
    void showGames(List<GameInfo> games);

    // HomeFragment's own toast, not called by the presenter
    void showToast(String msg);
}
