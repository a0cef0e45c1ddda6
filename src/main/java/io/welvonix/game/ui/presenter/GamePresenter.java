/*
 * Loads a game's segment, optionally with the signed-in user's stats for that game, and submits
 * the user's game data with its images. submitGame uploads each local image path before sending
 * the body, then creates or updates the stats depending on isMyGame and announces success on the
 * event bus. gameInfo is shared between setGameInfo and loadGameSegment, and loadGameSegment shows
 * it whenever it is set, whichever of the two set it.
 */
package io.welvonix.game.ui.presenter;

import android.app.Activity;

import io.welvonix.game.api.ActivityResultCallback;
import io.welvonix.game.api.ApiEncoder;
import io.welvonix.game.api.ApiSubscriber;
import io.welvonix.game.api.HttpException;
import io.welvonix.game.api.ResponseMapper;
import io.welvonix.game.view.GameDetailView;
import io.welvonix.game.libs.upload.ImageUploader;
import io.welvonix.game.model.entity.GameInfo;
import io.welvonix.game.model.entity.GameSegment;
import io.welvonix.game.model.event.GameEvent;
import io.welvonix.game.model.request.GameBody;
import io.welvonix.game.ui.base.BasePresenter;
import io.welvonix.game.utils.UserSession;

import java.util.Collections;
import java.util.List;

import rx.Observable;

public class GamePresenter extends BasePresenter<GameDetailView> {

    /**
     * Set by setGameInfo or by the stats request in loadGameSegment; shown by loadGameSegment when
     * not null.
     */
    GameInfo gameInfo;

    public GamePresenter(GameDetailView view) {
        super(view);
    }

    public void setGameInfo(GameInfo info) {
        this.gameInfo = info;
    }

    /**
     * With withUserStat the segment and the current user's stats are requested together through
     * zip, and the stats are stored in gameInfo before the segment is returned; a failure of
     * either request fails the combined stream. Without it only the segment is requested, and
     * gameInfo keeps whatever setGameInfo stored.
     */
    public void loadGameSegment(String gameId, boolean withUserStat) {
        addSubscription(
                Observable.just(withUserStat)
                        .flatMap(f -> f ?
                                Observable.zip(
                                        apiService.getGameSegment(gameId),
                                        apiService.getUserGameStat(gameId, UserSession.getUserId()),
                                        (segment, info) -> {
                                            this.gameInfo = info;
                                            return segment;
                                        }) :
                                apiService.getGameSegment(gameId)
                        )
                        .map(new ResponseMapper<>())
                        .subscribeOn(rx.schedulers.Schedulers.io())
                        .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(new ApiSubscriber<GameSegment>() {
                            @Override
                            protected void onSuccess(GameSegment gameSegment) {
                                if (gameInfo != null) {
                                    view.showGameInfo(gameInfo);
                                }
                                view.showGameSegment(gameSegment);
                            }

                            @Override
                            protected void onFailure(HttpException e) {
                                view.showLoadError(e.message);
                            }
                        })
        );
    }

    public void submitGame(Activity activity, String gameId, GameBody body, boolean isMyGame) {
        List<String> previousUploadUrls = body.game_data.upload_urls;
        addSubscription(
                Observable.just(previousUploadUrls)
                        .subscribeOn(rx.schedulers.Schedulers.io())
                        .flatMap(urls -> Observable.from(urls).concatMap(url -> {
                            // An entry containing "http" is already uploaded and kept as it is;
                            // every other entry is a local file and uploaded. An empty list stays empty.
                            if (url.contains("http")) {
                                return Observable.just(url);
                            } else {
                                // concatMap uploads one file at a time and keeps the entries in
                                // their original order; each single-path upload yields a list
                                // whose first element replaces that path.
                                return ImageUploader.upload(0, Collections.singletonList(url)).map(uploaded -> uploaded.get(0));
                            }
                        }).toList())
                        .flatMap(uploadUrls -> {
                            // The body is changed in place before the request, which is why
                            // onFailure restores previousUploadUrls.
                            body.game_data.upload_urls = uploadUrls;
                            // With no entries, toList gives an empty list and the request is still
                            // sent; isMyGame picks update over create.
                            return isMyGame ?
                                    apiService.updateGameStats(gameId, ApiEncoder.encode(body))
                                    : apiService.createGameStats(gameId, ApiEncoder.encode(body));
                        })
                        .subscribeOn(rx.schedulers.Schedulers.io())
                        .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                        .subscribe(new ActivityResultCallback<GameInfo>(activity) {
                            @Override
                            protected void onSuccess(GameInfo gameInfo) {
                                // Success closes the action and posts a GameEvent carrying the
                                // returned info, marked isRecommend.
                                view.onActionDone();
                                GameEvent event = new GameEvent("io.welvonix.game.model.event.GameEvent.addGameSuccess");
                                event.info = gameInfo;
                                event.isRecommend = true;
                                org.greenrobot.eventbus.EventBus.getDefault().post(event);
                            }

                            @Override
                            protected void onFailure(HttpException e) {
                                body.game_data.upload_urls = previousUploadUrls;
                                view.showError(e.message);
                            }
                        })
        );
    }
}
