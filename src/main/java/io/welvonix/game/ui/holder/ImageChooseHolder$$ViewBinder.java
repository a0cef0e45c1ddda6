/*
 * Connects ImageChooseHolder's close button, image and image frame to their fields. This binder
 * implements ButterKnife.ViewBinder directly and has no parent binder, so bind and unbind handle
 * only these three views.
 */
package io.welvonix.game.ui.holder;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import io.welvonix.game.R;

/**
 * Binder for ImageChooseHolder, in the form ButterKnife generates; the close button also goes
 * to onViewClicked.
 */
public class ImageChooseHolder$$ViewBinder<T extends ImageChooseHolder> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T holder, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.close, "field 'close' and method 'onViewClicked'");
        holder.close = finder.castView(view, R.id.close, "field 'close'");
        // Only the close button gets a listener. A debounced tap hands the button view to
        // onViewClicked.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                holder.onViewClicked(clicked);
            }
        });
        view = finder.findRequiredView(source, R.id.image_iv, "field 'imageIv'");
        holder.imageIv = finder.castView(view, R.id.image_iv, "field 'imageIv'");
        view = finder.findRequiredView(source, R.id.image_fl, "field 'imageFl'");
        holder.imageFl = finder.castView(view, R.id.image_fl, "field 'imageFl'");
    }

    /**
     * unbind nulls the three fields so the holder no longer points at the row's views.
     */
    @Override
    public void unbind(T holder) {
        holder.close = null;
        holder.imageIv = null;
        holder.imageFl = null;
    }
}
