package io.welvonix.game.view;

import io.welvonix.game.model.entity.PostUser;

/** Editing the session user's profile (ProfilePresenter). */
public interface ProfileView extends BaseView {
    void showUser(PostUser user);

    void onImageUploaded(String url, String path, int index);

    void reloadUser();
}
