/*
 * Search results come with the keyword they answer, while a plain list, one game's detail and a
 * done signal cover management.
 */
package io.welvonix.game.view;

import io.welvonix.game.model.entity.GameInfo;

import java.util.List;

/** Game search, management and removal (MyGamesPresenter). */
public interface MyGamesView extends BaseView {
    void showSearchResults(List<GameInfo> games, String keyword);

    void showGames(List<GameInfo> games);

    void showGameDetail(GameInfo info);

    void onActionDone();
}
