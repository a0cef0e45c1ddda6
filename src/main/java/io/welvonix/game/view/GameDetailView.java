package io.welvonix.game.view;

import io.welvonix.game.model.entity.GameInfo;
import io.welvonix.game.model.entity.GameSegment;

/** A game's segment and the user's stats for it (GamePresenter). */
public interface GameDetailView extends BaseView {
    void showGameInfo(GameInfo info);

    void showGameSegment(GameSegment segment);

    void showLoadError(String msg);

    void onActionDone();
}
