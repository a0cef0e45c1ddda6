/*
 * Screen contract through which a presenter hands over recommended users to display.
 */
package io.welvonix.game.view;

import io.welvonix.game.model.entity.PostUser;

import java.util.List;

/** Recommended users (RecommendUserPresenter). */
public interface RecommendUserView extends BaseView {
    void showUsers(List<PostUser> users);
}
