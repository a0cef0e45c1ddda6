/*
 * Stores the required list_rv and list_srf views in PhraseFragment's listRv and listSrf, and makes
 * a tap on the commit view call addPhrase. unbind clears only the two fields.
 */
package io.welvonix.game.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import io.welvonix.game.R;

/**
 * Binder for PhraseFragment, in the form ButterKnife generates: the list, its refresh layout
 * and the commit button, which calls addPhrase.
 */
public class PhraseFragment$$ViewBinder<T extends PhraseFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.list_rv, "field 'listRv'");
        target.listRv = finder.castView(view, R.id.list_rv, "field 'listRv'");
        view = finder.findRequiredView(source, R.id.list_srf, "field 'listSrf'");
        target.listSrf = finder.castView(view, R.id.list_srf, "field 'listSrf'");
        // The description names the method, so a missing commit view is reported as the addPhrase
        // binding.
        view = finder.findRequiredView(source, R.id.fragment_phrase_commit_tv, "method 'addPhrase'");
        // DebouncingOnClickListener ignores clicks that come right after one it has handled, so a
        // quick double tap calls addPhrase once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.addPhrase();
            }
        });
    }

    @Override
    public void unbind(T target) {
        // The commit view's listener stays set; only the two fields are cleared.
        target.listRv = null;
        target.listSrf = null;
    }
}
