package io.welvonix.game.view;

import io.welvonix.game.model.entity.PostUser;

import java.util.List;

/** A paged user list (UserListPresenter). */
public interface UserListView extends BaseView {
    void showUsers(List<PostUser> users);
}
