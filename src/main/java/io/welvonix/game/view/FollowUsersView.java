/*
 * Receives suggested users together with the ids already followed, and one call once a follow
 * succeeds.
 */
package io.welvonix.game.view;

import io.welvonix.game.model.entity.PostUser;

import java.util.List;

/** Suggested users to follow (ui.presenter.FollowPresenter). */
public interface FollowUsersView extends BaseView {
    void showUsers(List<PostUser> users, List<String> followedIds);

    void onFollowed();
}
