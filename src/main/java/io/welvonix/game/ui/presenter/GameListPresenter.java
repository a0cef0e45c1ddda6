/*
 * Loads the signed-in user's game statistics list, unwrapped by ResponseMapper, and hands it to
 * the GameListView. On failure, the view shows the error message instead.
 */
package io.welvonix.game.ui.presenter;

import io.welvonix.game.api.ApiSubscriber;
import io.welvonix.game.api.HttpException;
import io.welvonix.game.api.ResponseMapper;
import io.welvonix.game.model.entity.GameInfo;
import io.welvonix.game.ui.base.BasePresenter;
import io.welvonix.game.utils.UserSession;
import io.welvonix.game.view.GameListView;

import java.util.List;

public class GameListPresenter extends BasePresenter<GameListView> {

    public GameListPresenter(GameListView view) {
        super(view);
    }

    /**
     * The user id is read from UserSession at call time. The list goes to showGames as received,
     * with no null or empty check here.
     */
    public void loadGames() {
        addSubscription(apiService.getGameStatsList(UserSession.getUserId(), false)
                        .map(new ResponseMapper()),
                new ApiSubscriber<List<GameInfo>>() {
                    @Override
                    protected void onError(HttpException e) {
                        view.showError(e.message);
                    }

                    @Override
                    protected void onSuccess(List<GameInfo> gameInfoList) {
                        view.showGames(gameInfoList);
                    }
                });
    }
}
