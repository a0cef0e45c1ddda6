package io.welvonix.game.view;

/** What every screen does for its presenter: show an error message. */
public interface BaseView {
    /**
     * Every view interface extends this one, so every screen must implement it.
     */
    void showError(String msg);
}
