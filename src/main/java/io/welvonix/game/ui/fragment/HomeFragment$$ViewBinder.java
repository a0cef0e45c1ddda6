package io.welvonix.game.ui.fragment;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import net.lucode.hackware.magicindicator.MagicIndicator;

import io.welvonix.game.R;

/**
 * Binder for HomeFragment, in the form ButterKnife generates. The six ids of onClick are also
 * fields, so each gets its field and a debounced listener.
 */
public class HomeFragment$$ViewBinder<T extends HomeFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = (View) finder.findRequiredView(source, R.id.tab_main_mi, "field 'tabMainMi'");
        target.tabMainMi = (MagicIndicator) finder.castView(view, R.id.tab_main_mi, "field 'tabMainMi'");
        view = (View) finder.findRequiredView(source, R.id.vp_content, "field 'mVpContent'");
        target.mVpContent = (ViewPager) finder.castView(view, R.id.vp_content, "field 'mVpContent'");
        view = (View) finder.findRequiredView(source, R.id.iv_operation, "field 'ivAddChannel' and method 'onClick'");
        target.ivAddChannel = (ImageView) finder.castView(view, R.id.iv_operation, "field 'ivAddChannel'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.container_tab_rl, "field 'containerTabRl'");
        target.containerTabRl = (RelativeLayout) finder.castView(view, R.id.container_tab_rl, "field 'containerTabRl'");
        view = (View) finder.findRequiredView(source, R.id.publish_post_iv, "field 'publishPostIv' and method 'onClick'");
        target.publishPostIv = (ImageView) finder.castView(view, R.id.publish_post_iv, "field 'publishPostIv'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.home_root_view, "field 'homeRootView'");
        target.homeRootView = (ViewGroup) finder.castView(view, R.id.home_root_view, "field 'homeRootView'");
        view = (View) finder.findRequiredView(source, R.id.iv_add_game, "field 'mAddGame' and method 'onClick'");
        target.mAddGame = (View) finder.castView(view, R.id.iv_add_game, "field 'mAddGame'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.layout_float_add, "field 'mLayoutAddGame'");
        target.mLayoutAddGame = (View) finder.castView(view, R.id.layout_float_add, "field 'mLayoutAddGame'");
        view = (View) finder.findRequiredView(source, R.id.layout_game_binder, "field 'mLayoutGameBinder'");
        target.mLayoutGameBinder = (View) finder.castView(view, R.id.layout_game_binder, "field 'mLayoutGameBinder'");
        view = (View) finder.findRequiredView(source, R.id.iv_add_nongyao, "field 'mAddNongyao' and method 'onClick'");
        target.mAddNongyao = (View) finder.castView(view, R.id.iv_add_nongyao, "field 'mAddNongyao'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.iv_add_huangye, "field 'mAddHuangye' and method 'onClick'");
        target.mAddHuangye = (View) finder.castView(view, R.id.iv_add_huangye, "field 'mAddHuangye'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.iv_add_cancel, "field 'mAddcancel' and method 'onClick'");
        target.mAddcancel = (View) finder.castView(view, R.id.iv_add_cancel, "field 'mAddcancel'");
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
        target.ivAddChannel = null;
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
