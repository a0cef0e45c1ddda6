/*
 * Fetches the signed-in user's games for a list screen, a keyword search, a detail view and
 * removal, passing each result or error message straight to MyGamesView. Every method returns
 * without a request when UserSession has no user id. loadGames shows the list twice: first as
 * received, then with letter header rows inserted by sortByLetter.
 */
package io.welvonix.game.ui.presenter;

import android.text.TextUtils;

import io.welvonix.game.api.ApiSubscriber;
import io.welvonix.game.api.HttpException;
import io.welvonix.game.view.MyGamesView;
import io.welvonix.game.model.entity.GameInfo;
import io.welvonix.game.ui.base.BasePresenter;
import io.welvonix.game.utils.UserSession;

import java.util.ArrayList;
import java.util.List;

public class MyGamesPresenter extends BasePresenter<MyGamesView> {

    public MyGamesPresenter(MyGamesView view) {
        super(view);
    }

    /**
     * The same query as loadGames with the keyword filled in; results are shown together with the
     * keyword.
     */
    public void searchGames(final String keyword) {
        if(TextUtils.isEmpty(UserSession.getUserId())){
            return;
        }
        addSubscription(
                apiService.getUserGames(UserSession.getUserId(),2,keyword, -1),
                new ApiSubscriber<List<GameInfo>>() {
                    @Override
                    protected void onSuccess(List<GameInfo> gameInfos) {
                        view.showSearchResults(gameInfos, keyword);
                    }

                    @Override
                    protected void onFailure(HttpException e) {
                        view.showError(e.message);
                    }
                }
        );
    }

    public void loadGames() {
        if(TextUtils.isEmpty(UserSession.getUserId())){
            return;
        }
        addSubscription(
                apiService.getUserGames(UserSession.getUserId(),2,"", -1),
                new ApiSubscriber<List<GameInfo>>() {
                    @Override
                    protected void onSuccess(List<GameInfo> gameInfos) {
                        // The plain list is shown first and replaced right after by the version
                        // with letter headers.
                        view.showGames(gameInfos);
                        sortByLetter(gameInfos);
                    }

                    @Override
                    protected void onFailure(HttpException e) {
                        view.showError(e.message);
                    }
                }
        );
    }

    // inserts a letter header before each new pinyin initial of games not yet added
    private void sortByLetter(List<GameInfo> infos) {
        List<GameInfo> items = new ArrayList<>();
        // Starting at '1' means the first not-yet-added game whose initial is above it, such as
        // any letter, gets a header. Headers come only when the initial is greater than the
        // previous header's, so grouping matches only for input sorted by pinyin; e.g. unadded
        // games with pinyin ahua, bing, bo give A, ahua, B, bing, bo.
        char lastLetter = '1';
        for (int i = 0; i < infos.size(); i++) {
            GameInfo current = infos.get(i);
            if (!current.game.added) {
                // pinyin must be non-empty for games not yet added, or charAt(0) throws.
                char currentLetter = current.game.pinyin.charAt(0);
                if (currentLetter > lastLetter) {
                    String letter = "" + Character.toUpperCase(currentLetter);
                    GameInfo letterItem = new GameInfo();
                    letterItem.type = 1;
                    letterItem.letter = letter;
                    items.add(letterItem);
                    items.add(current);
                    lastLetter = currentLetter;
                } else {
                    items.add(current);
                }
            } else {
                // Games already added are kept in place without a header and do not change
                // lastLetter.
                items.add(current);
            }
        }
        view.showGames(items);
    }

    public void loadGameDetail(String gameId) {
        if(TextUtils.isEmpty(UserSession.getUserId())){
            return;
        }
        addSubscription(
                apiService.getUserGameStat(gameId,UserSession.getUserId()),
                new ApiSubscriber<GameInfo>() {
                    @Override
                    protected void onSuccess(GameInfo info) {
                        view.showGameDetail(info);
                    }

                    @Override
                    protected void onFailure(HttpException e) {
                        view.showError(e.message);
                    }
                }
        );
    }

    /**
     * The delete request carries no user id but is still skipped when nobody is signed in; success
     * calls onActionDone.
     */
    public void removeGame(String gameId) {
        if (TextUtils.isEmpty(UserSession.getUserId())) {
            return;
        }
        addSubscription(
                apiService.deleteGameFromUser(gameId),
                new ApiSubscriber() {
                    @Override
                    protected void onSuccess(Object response) {
                        view.onActionDone();
                    }

                    @Override
                    protected void onFailure(HttpException e) {
                        view.showError(e.message);
                    }
                }
        );
    }
}
