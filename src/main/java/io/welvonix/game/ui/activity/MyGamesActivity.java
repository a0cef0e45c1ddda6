package io.welvonix.game.ui.activity;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import org.greenrobot.eventbus.EventBus;

import io.welvonix.game.R;
import io.welvonix.game.model.entity.Game;
import io.welvonix.game.model.entity.GameInfo;
import io.welvonix.game.model.event.GameEvent;
import io.welvonix.game.ui.adapter.GameAdapter;
import io.welvonix.game.ui.base.BaseActivity;
import io.welvonix.game.ui.base.BasePresenter;
import io.welvonix.game.ui.base.RV.RecycleViewHelper;
import io.welvonix.game.ui.presenter.MyGamesPresenter;
import io.welvonix.game.utils.FeedRouter;
import io.welvonix.game.view.MyGamesView;

import java.util.List;

/**
 * The user's games first, then every other game under letter headers; the search box narrows
 * both as the user types. A game opens its game page (where it is added or its stats edited);
 * an added game can be removed. The list is loaded again each time the screen comes back.
 */
public class MyGamesActivity extends BaseActivity implements MyGamesView, GameAdapter.OnGameClickListener, RecycleViewHelper.Callback {
    /** The game page's type for adding a game or its stats (the one HomeFragment opens it with). */
    static final int GAME_TYPE = 3;
    private EditText searchEt;
    private RecycleViewHelper recycleHelper;

    @Override
    protected BasePresenter createPresenter() {
        return new MyGamesPresenter(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.mine_search_list;
    }

    @Override
    public void initContent() {
        setTitleBar(getString(R.string.mine_games), getString(R.string.mine_game_add));
        // Adding happens on GamePickerActivity. onResume reloads this list when the user comes
        // back.
        findViewById(R.id.base_title_right).setOnClickListener(v -> startActivity(new Intent(this, GamePickerActivity.class)));
        searchEt = findViewById(R.id.mine_search_et);
        searchEt.setVisibility(View.VISIBLE);
        searchEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit starts a new load, so answers can arrive out of order. The show
                // methods below drop the stale ones.
                recycleHelper.onRefresh();
            }
        });
        // This screen is the helper's page callback and error callback.
        recycleHelper = new RecycleViewHelper(this, findViewById(R.id.list_rv), new GameAdapter(this, this),
                new LinearLayoutManager(this), findViewById(R.id.list_srf), this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This also serves as the first load, and it picks up games added or removed on other
        // screens.
        recycleHelper.onRefresh();
    }

    private String keyword() {
        // The text is trimmed, so a box holding only spaces counts as empty and shows the full
        // list.
        return searchEt.getText().toString().trim();
    }

    @Override
    public void onLoadPage(int page, int pageSize) {
        // page and pageSize are not used: the whole list, or the whole search result, is requested
        // each time.
        if (keyword().isEmpty()) {
            ((MyGamesPresenter) presenter).loadGames();
        } else {
            ((MyGamesPresenter) presenter).searchGames(keyword());
        }
    }

    /** Only the answer for what the box holds now is shown; an older one is dropped. */
    @Override
    public void showSearchResults(List<GameInfo> games, String keyword) {
        // The keyword echoed back by the presenter must equal the trimmed box text at the moment
        // the answer arrives.
        if (keyword.equals(keyword())) {
            show(games);
        }
    }

    @Override
    public void showGames(List<GameInfo> games) {
        // A full list that arrives after the user has typed something is dropped.
        if (keyword().isEmpty()) {
            show(games);
        }
    }

    private void show(List<GameInfo> games) {
        // The load state is reset before the data is set, which clears a previous error state.
        recycleHelper.setLoadState(RecycleViewHelper.STATE_NONE);
        recycleHelper.setData(games);
    }

    @Override
    public void onGameClick(Game game) {
        ((MyGamesPresenter) presenter).loadGameDetail(game.id);
    }

    @Override
    public void showGameDetail(GameInfo info) {
        FeedRouter.openGame(this, info, GAME_TYPE);
    }

    @Override
    public void onRemoveClick(GameInfo info) {
        ((MyGamesPresenter) presenter).removeGame(info.id);
    }

    /** A game was removed: the list here and the home tab's game list are loaded again. */
    @Override
    public void onActionDone() {
        // The event is posted before this list reloads. Listeners only match on the intent string.
        EventBus.getDefault().post(new GameEvent("io.welvonix.game.model.event.GameEvent.delGameSuccess"));
        recycleHelper.onRefresh();
    }

    @Override
    public void showError(String msg) {
        super.showError(msg);
        // The base error display comes first, then the list is marked as failed.
        recycleHelper.setLoadError(true);
    }

    @Override
    public void onLoadError(String message) {
        showError(message);
    }
}
