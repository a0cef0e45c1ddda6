/*
 * Connects FeedGridHolder's fields to the views of one row. bind runs the parent binder first, so
 * the base feed views and clicks are in place, and then looks up the picture grid by id. unbind
 * also goes through the parent first and then clears the grid field.
 */
package io.welvonix.game.ui.holder;

import android.view.View;

import butterknife.ButterKnife;

import io.welvonix.game.R;

/**
 * Binder for FeedGridHolder: FeedBaseHolder's views, then the picture grid.
 */
public class FeedGridHolder$$ViewBinder<T extends FeedGridHolder> extends FeedBaseHolder$$ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T holder, Object source) {
        super.bind(finder, holder, source);
        View view;
        // If the layout has no photolist view, this throws, and the description string names the
        // field in the error.
        view = finder.findRequiredView(source, R.id.photolist, "field 'photolist'");
        holder.photolist = finder.castView(view, R.id.photolist, "field 'photolist'");
    }

    @Override
    public void unbind(T holder) {
        super.unbind(holder);
        holder.photolist = null;
    }
}
