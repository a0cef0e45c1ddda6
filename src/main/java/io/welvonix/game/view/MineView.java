/*
 * Receives the profile and each of its figures in a separate call: the unread, follow and fan
 * counts, the tags and the image URLs.
 */
package io.welvonix.game.view;

import io.welvonix.game.model.entity.PostUser;
import io.welvonix.game.model.entity.tag.TagChildren;

import java.util.List;

/** The "mine" tab (MinePresenter). */
public interface MineView extends BaseView {
    void showUser(PostUser user);

    void showUnreadCount(int count);

    void showFollowCount(int count);

    void showFanCount(int count);

    void showTags(List<TagChildren> tags);

    void showImages(List<String> urls);
}
