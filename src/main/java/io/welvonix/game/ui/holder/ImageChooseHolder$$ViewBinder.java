package io.welvonix.game.ui.holder;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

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
        view = (View) finder.findRequiredView(source, R.id.close, "field 'close' and method 'onViewClicked'");
        holder.close = (ImageView) finder.castView(view, R.id.close, "field 'close'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                holder.onViewClicked(clicked);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.image_iv, "field 'imageIv'");
        holder.imageIv = (ImageView) finder.castView(view, R.id.image_iv, "field 'imageIv'");
        view = (View) finder.findRequiredView(source, R.id.image_fl, "field 'imageFl'");
        holder.imageFl = (FrameLayout) finder.castView(view, R.id.image_fl, "field 'imageFl'");
    }

    @Override
    public void unbind(T holder) {
        holder.close = null;
        holder.imageIv = null;
        holder.imageFl = null;
    }
}
