package io.welvonix.game.view;

/** Unread badge (NotificationPresenter); the count is in KeyboardCache. */
public interface NotificationView extends BaseView {
    void refreshUnread();
}
