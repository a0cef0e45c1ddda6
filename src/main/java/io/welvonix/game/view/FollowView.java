package io.welvonix.game.view;

/** Follow button of a profile (ui.activity.FollowPresenter). */
public interface FollowView extends BaseView {
    void showFollowStatus(int status);
}
