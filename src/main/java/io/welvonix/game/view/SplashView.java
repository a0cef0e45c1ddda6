package io.welvonix.game.view;

/** Splash screen (SplashPresenter). */
public interface SplashView extends BaseView {
}
