/*
 * Binds the fragment's list_rv and list_srf views into its listRv and listSrf fields in bind, and
 * findRequiredView fails if either view is absent; unbind clears both fields so the fragment no
 * longer holds the views.
 */
package io.welvonix.game.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;

import io.welvonix.game.R;

public class MyKeyboardFragment$$ViewBinder<T extends MyKeyboardFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.list_rv, "field 'listRv'");
        target.listRv = finder.castView(view, R.id.list_rv, "field 'listRv'");
        view = finder.findRequiredView(source, R.id.list_srf, "field 'listSrf'");
        target.listSrf = finder.castView(view, R.id.list_srf, "field 'listSrf'");
    }

    @Override
    public void unbind(T target) {
        target.listRv = null;
        target.listSrf = null;
    }
}
