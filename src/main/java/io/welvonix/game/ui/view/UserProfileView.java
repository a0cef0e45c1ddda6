package io.welvonix.game.ui.view;

import io.welvonix.game.model.entity.PostUser;
import io.welvonix.game.model.entity.tag.TagChildren;
import io.welvonix.game.view.BaseView;

import java.util.List;

/** Another user's profile page (UserProfilePresenter). */
public interface UserProfileView extends BaseView {
    void showUser(PostUser user);

    void showFeedImages(List<String> urls);

    /**
     * The number of people this user follows; showFollowerCount is the number following them.
     */
    void showFollowingCount(int count);

    void showFollowerCount(int count);

    // null when the server's map has no entry for the user
    void showFollowStatus(Integer status);

    void showTags(List<TagChildren> tags);
}
