package io.welvonix.game.view;

import io.welvonix.game.ui.base.RV.BaseModel;

import java.util.List;

/** A user's feed, headed by the user on page 1 (UserFeedPresenter). */
public interface UserFeedView extends BaseView {
    void showItems(List<BaseModel> items);
}
