/*
 * Lists games through a GamePickerPresenter, with a RecycleViewHelper driving the list and
 * pull-to-refresh. Every refresh, including the one at each onResume, asks for the game groups of
 * MyGamesActivity's game type, and showList flattens the answer into rows. A tapped game triggers
 * a request for its info for the current user, and that answer opens the game's page through
 * FeedRouter. Load errors show a message and put the helper into its error state.
 */
package io.welvonix.game.ui.activity;

import android.support.v7.widget.LinearLayoutManager;

import io.welvonix.game.R;
import io.welvonix.game.model.entity.Game;
import io.welvonix.game.model.entity.GameInfo;
import io.welvonix.game.model.entity.GameRecommend;
import io.welvonix.game.ui.adapter.GameAdapter;
import io.welvonix.game.ui.base.BaseActivity;
import io.welvonix.game.ui.base.BasePresenter;
import io.welvonix.game.ui.base.RV.BaseModel;
import io.welvonix.game.ui.base.RV.RecycleViewHelper;
import io.welvonix.game.ui.presenter.GamePickerPresenter;
import io.welvonix.game.utils.FeedRouter;
import io.welvonix.game.utils.UserSession;
import io.welvonix.game.view.GamePickerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks a game to add: the recommended games, then all games under letter headers. A picked
 * game's page opens with the user's stats for it.
 */
public class GamePickerActivity extends BaseActivity implements GamePickerView, GameAdapter.OnGameClickListener, RecycleViewHelper.Callback {
    private RecycleViewHelper recycleHelper;

    @Override
    protected BasePresenter createPresenter() {
        return new GamePickerPresenter(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.mine_search_list;
    }

    @Override
    public void initContent() {
        setTitleBar(getString(R.string.mine_game_pick), "");
        // The helper gets this activity as its Callback, so its page requests arrive in
        // onLoadPage.
        recycleHelper = new RecycleViewHelper(this, findViewById(R.id.list_rv), new GameAdapter(this, this),
                new LinearLayoutManager(this), findViewById(R.id.list_srf), this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshing on every resume reloads the groups after returning from a game page.
        recycleHelper.onRefresh();
    }

    /**
     * page and pageSize are ignored: every load fetches all the groups at once.
     */
    @Override
    public void onLoadPage(int page, int pageSize) {
        ((GamePickerPresenter) presenter).loadGameGroups(MyGamesActivity.GAME_TYPE);
    }

    /** The recommended group's games are shown as rows under the flag that heads them. */
    @Override
    public void showList(List<?> list) {
        // Example: a GameRecommend holding games g1 and g2, followed by another item X, becomes
        // the rows g1, g2, X. Any item that is not a GameRecommend must be a BaseModel, or the
        // cast fails.
        List<BaseModel> rows = new ArrayList<>();
        for (Object item : list) {
            if (item instanceof GameRecommend) {
                rows.addAll(((GameRecommend) item).games);
            } else {
                rows.add((BaseModel) item);
            }
        }
        // The load state is reset to none before the rows go in, so an earlier error state does
        // not linger.
        recycleHelper.setLoadState(RecycleViewHelper.STATE_NONE);
        recycleHelper.setData(rows);
    }

    @Override
    public void onGameClick(Game game) {
        ((GamePickerPresenter) presenter).loadGameInfo(game.id, UserSession.getUserId());
    }

    @Override
    public void showGameInfo(GameInfo info) {
        FeedRouter.openGame(this, info, MyGamesActivity.GAME_TYPE);
    }

    /** The picker lists no GameInfo rows, so nothing here can be removed. */
    @Override
    public void onRemoveClick(GameInfo info) {
    }

    /**
     * Every error, including those passed to onLoadError, both shows the message and marks the
     * list as failed.
     */
    @Override
    public void showError(String msg) {
        super.showError(msg);
        recycleHelper.setLoadError(true);
    }

    @Override
    public void onLoadError(String message) {
        showError(message);
    }
}
