package io.welvonix.game.ui.presenter;

import io.welvonix.game.ui.base.BasePresenter;
import io.welvonix.game.view.SplashView;

/**
 * Presenter of the splash screen. SplashActivity signs in and opens the main screen itself, so
 * start() has nothing to load yet.
 */
public class SplashPresenter extends BasePresenter<SplashView> {
    public SplashPresenter(SplashView view) {
        super(view);
    }

    public void start() {
    }
}
