/*
 * Fills the activity's listRv and listSrf fields from the list_rv and list_srf views in bind;
 * findRequiredView fails if either view is absent. unbind sets both fields back to null, so the
 * activity stops holding the views.
 */
package io.welvonix.game.ui.activity;

import android.view.View;

import butterknife.ButterKnife;

import io.welvonix.game.R;

/**
 * Binder for VoteListActivity, in the form ButterKnife generates: the list and its refresh
 * layout.
 */
public class VoteListActivity$$ViewBinder<T extends VoteListActivity> implements ButterKnife.ViewBinder<T> {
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
