/*
 * Fetches game data for a game-picking screen and passes it to the view on the main thread.
 * loadGames forwards a list of game stats and loadGameInfo forwards a single user's stats.
 * loadGameGroups merges recommended games with a search result into one flat list: a GameFlag
 * carrying the given type, then a GameRecommend holding the recommended games, then the games with
 * a letter GameFlag before each new pinyin initial. Every error goes to view.showError with the
 * exception's message.
 */
package io.welvonix.game.ui.presenter;

import io.welvonix.game.api.ApiSubscriber;
import io.welvonix.game.api.HttpException;
import io.welvonix.game.api.ResponseMapper;
import io.welvonix.game.model.entity.Game;
import io.welvonix.game.model.entity.GameFlag;
import io.welvonix.game.model.entity.GameInfo;
import io.welvonix.game.model.entity.GameRecommend;
import io.welvonix.game.ui.base.BasePresenter;
import io.welvonix.game.ui.base.RV.BaseModel;
import io.welvonix.game.view.GamePickerView;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;

public class GamePickerPresenter extends BasePresenter<GamePickerView> {

    public GamePickerPresenter(GamePickerView view) {
        super(view);
    }

    public void loadGames() {
        addSubscription(apiService.getGameStatsList("",true)
                .map(new ResponseMapper<List<GameInfo>>())
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<List<GameInfo>>() {
                    @Override
                    protected void onSuccess(List<GameInfo> games) {
                        List  gameInfos =  new ArrayList<>();
                        gameInfos.addAll(games);
                        view.showList(gameInfos);
                    }

                    @Override
                    protected void onError(HttpException e) {
                        view.showError(e.message);
                    }
                }));
    }
    public void loadGameInfo(String id ,String accountId) {
        addSubscription(apiService.getUserGameStat(id, accountId)
                .map(new ResponseMapper<GameInfo>())
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<GameInfo>() {
                    @Override
                    protected void onSuccess(GameInfo gameInfo) {
                        view.showGameInfo(gameInfo);
                    }

                    @Override
                    protected void onError(HttpException e) {
                        view.showError(e.message);
                    }
                }));
    }
    public void loadGameGroups(final int type) {
        // zip waits for one emission from each call and pairs them, so the grouping runs only once
        // both have answered; an error from either call ends the stream.
        addSubscription(Observable.zip(apiService.getRecommendedGames(), apiService.searchGames(2,"",-1), (favoriteGames, games) -> {
            List<BaseModel> gr = new ArrayList<>();
            GameRecommend gameFavs = new GameRecommend();
            gameFavs.games = favoriteGames;
            gr.add(gameFavs);
            // The recommendation wrapper stays at index 0, which the map step below relies on when
            // it starts its loop at 1.
            gr.addAll(games);
            return gr;
        }).map(ggl -> {
            List<BaseModel> groups = new ArrayList<>();
            GameFlag noti = new GameFlag();
            noti.type = type;
            groups.add(noti);
            groups.add(ggl.get(0));

            // Insert a letter header before each game whose pinyin initial is greater than the previous one
            char preChar = '1';
            for (int i = 1; i < ggl.size(); i++) {
                // Every element after index 0 must be a Game with a non-empty pinyin, or the cast
                // or charAt throws.
                Game game = (Game) ggl.get(i);
                char c = game.pinyin.charAt(0);

                // Headers appear only when the initial increases, so they group correctly only if
                // games arrive sorted by pinyin. For pinyin apple, avocado, banana: 'a' exceeds
                // the starting '1', so header A goes before apple; avocado shares 'a' and gets
                // none; banana gets header B. Initials not above '1', such as '0' or '1', never
                // get a header, and neither does a lower initial after a higher one.
                if (c > preChar) {
                    String letter = "" + Character.toUpperCase(c);
                    GameFlag pinyin = new GameFlag();
                    pinyin.text = letter;
                    groups.add(pinyin);
                    groups.add(game);

                    preChar = c;
                } else {
                    groups.add(game);
                }
            }
            return groups;
        })
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<List<BaseModel>>() {
                    @Override
                    protected void onSuccess(List<BaseModel> baseModels) {
                        view.showList(baseModels);
                    }

                    @Override
                    protected void onError(HttpException e) {
                        view.showError(e.message);
                    }
                }));
    }
}
