/*
 * Fills the activity's mStandardTitleText field from the standard_title_text view in bind, failing
 * if that view is absent. unbind clears the field again.
 */
package io.welvonix.game.ui.activity;

import android.view.View;

import butterknife.ButterKnife;

import io.welvonix.game.R;

/**
 * Binder for WebPageActivity, in the form ButterKnife generates: the title text.
 */
public class WebPageActivity$$ViewBinder<T extends WebPageActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.standard_title_text, "field 'mStandardTitleText'");
        target.mStandardTitleText = finder.castView(view, R.id.standard_title_text, "field 'mStandardTitleText'");
    }

    @Override
    public void unbind(T target) {
        target.mStandardTitleText = null;
    }
}
