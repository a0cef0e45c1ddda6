package io.welvonix.game.view;

import io.welvonix.game.model.entity.UnreadMsgInfo;

/** Message tab (MessagePresenter); a null info means: re-read the cached counts. */
public interface MessageView extends BaseView {
    void showUnreadInfo(UnreadMsgInfo info);

    void onFeedbackCleared();

    void onFeedbackClearFailed(String msg);
}
