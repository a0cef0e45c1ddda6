package io.welvonix.game.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import io.welvonix.game.R;

/**
 * Binder for HomeFragment, in the form ButterKnife generates. The six ids of onClick are also
 * fields, so each gets its field and a debounced listener.
 */
public class HomeFragment$$ViewBinder<T extends HomeFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.tab_main_mi, "field 'tabMainMi'");
        target.tabMainMi = finder.castView(view, R.id.tab_main_mi, "field 'tabMainMi'");
        view = finder.findRequiredView(source, R.id.vp_content, "field 'mVpContent'");
        target.mVpContent = finder.castView(view, R.id.vp_content, "field 'mVpContent'");
        view = finder.findRequiredView(source, R.id.iv_operation, "field 'topPublishIv' and method 'onClick'");
        target.topPublishIv = finder.castView(view, R.id.iv_operation, "field 'topPublishIv'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        view = finder.findRequiredView(source, R.id.container_tab_rl, "field 'containerTabRl'");
        target.containerTabRl = finder.castView(view, R.id.container_tab_rl, "field 'containerTabRl'");
        view = finder.findRequiredView(source, R.id.publish_post_iv, "field 'publishPostIv' and method 'onClick'");
        target.publishPostIv = finder.castView(view, R.id.publish_post_iv, "field 'publishPostIv'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        view = finder.findRequiredView(source, R.id.home_root_view, "field 'homeRootView'");
        target.homeRootView = finder.castView(view, R.id.home_root_view, "field 'homeRootView'");
        view = finder.findRequiredView(source, R.id.iv_add_game, "field 'mAddGame' and method 'onClick'");
        target.mAddGame = finder.castView(view, R.id.iv_add_game, "field 'mAddGame'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        view = finder.findRequiredView(source, R.id.layout_float_add, "field 'mLayoutAddGame'");
        target.mLayoutAddGame = finder.castView(view, R.id.layout_float_add, "field 'mLayoutAddGame'");
        view = finder.findRequiredView(source, R.id.layout_game_binder, "field 'mLayoutGameBinder'");
        target.mLayoutGameBinder = finder.castView(view, R.id.layout_game_binder, "field 'mLayoutGameBinder'");
        view = finder.findRequiredView(source, R.id.iv_add_nongyao, "field 'mAddNongyao' and method 'onClick'");
        target.mAddNongyao = finder.castView(view, R.id.iv_add_nongyao, "field 'mAddNongyao'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        view = finder.findRequiredView(source, R.id.iv_add_huangye, "field 'mAddHuangye' and method 'onClick'");
        target.mAddHuangye = finder.castView(view, R.id.iv_add_huangye, "field 'mAddHuangye'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        view = finder.findRequiredView(source, R.id.iv_add_cancel, "field 'mAddcancel' and method 'onClick'");
        target.mAddcancel = finder.castView(view, R.id.iv_add_cancel, "field 'mAddcancel'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
    }

    @Override
    public void unbind(T target) {
        target.tabMainMi = null;
        target.mVpContent = null;
        target.topPublishIv = null;
        target.containerTabRl = null;
        target.publishPostIv = null;
        target.homeRootView = null;
        target.mAddGame = null;
        target.mLayoutAddGame = null;
        target.mLayoutGameBinder = null;
        target.mAddNongyao = null;
        target.mAddHuangye = null;
        target.mAddcancel = null;
    }
}
