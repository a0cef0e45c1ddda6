package io.welvonix.game.view;

/** Publishing a post (PublishFeedPresenter reports through events only). */
public interface PublishFeedView extends BaseView {
}
