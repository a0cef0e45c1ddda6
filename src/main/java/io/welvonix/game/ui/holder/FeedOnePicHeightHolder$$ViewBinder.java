/*
 * Connects FeedOnePicHeightHolder's fields to one row's views. The parent binder runs first in
 * both bind and unbind, so the FeedBaseHolder fields are handled before this holder's picture and
 * long-picture mark. Both lookups are required views, so a layout missing either id fails at bind
 * time.
 */
package io.welvonix.game.ui.holder;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import io.welvonix.game.R;

/**
 * Binder for FeedOnePicHeightHolder: FeedBaseHolder's views and clicks, then the picture (also
 * routed to onViewClicked) and the long-picture mark.
 */
public class FeedOnePicHeightHolder$$ViewBinder<T extends FeedOnePicHeightHolder> extends FeedBaseHolder$$ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T holder, Object source) {
        super.bind(finder, holder, source);
        View view;
        view = finder.findRequiredView(source, R.id.iv_img, "field 'ivImg' and method 'onViewClicked'");
        holder.ivImg = finder.castView(view, R.id.iv_img, "field 'ivImg'");
        // Taps on the picture are debounced by ButterKnife. The tapped view is passed on, so
        // onViewClicked receives the picture view itself.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                holder.onViewClicked(clicked);
            }
        });
        view = finder.findRequiredView(source, R.id.long_pic_iv, "field 'longPicIv'");
        holder.longPicIv = finder.castView(view, R.id.long_pic_iv, "field 'longPicIv'");
    }

    /**
     * unbind clears the picture fields after the parent's, but the picture's click listener stays
     * attached to the view.
     */
    @Override
    public void unbind(T holder) {
        super.unbind(holder);
        holder.ivImg = null;
        holder.longPicIv = null;
    }
}
