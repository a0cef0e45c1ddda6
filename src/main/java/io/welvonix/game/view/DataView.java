package io.welvonix.game.view;

/** Logout / session clearing (DataPresenter). */
public interface DataView extends BaseView {
    void onSessionCleared();
}
