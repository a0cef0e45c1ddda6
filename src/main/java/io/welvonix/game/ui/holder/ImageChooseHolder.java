/*
 * Shows one picked local image as a list row: the constructor inflates item_choose_image, and
 * bindData loads the media's path into the image view through ImageLoader. The close icon is wired
 * to a click handler that switches on the clicked view's id.
 */
package io.welvonix.game.ui.holder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.OnClick;

import com.luck.picture.lib.entity.LocalMedia;

import io.welvonix.game.R;
import io.welvonix.game.libs.image.ImageLoader;
import io.welvonix.game.ui.base.RV.BaseRVHolder;

public class ImageChooseHolder extends BaseRVHolder<LocalMedia> {

    @Bind(R.id.close)
    ImageView close;
    @Bind(R.id.image_iv)
    ImageView imageIv;
    @Bind(R.id.image_fl)
    FrameLayout imageFl;

    public ImageChooseHolder(Context context, ViewGroup group) {
        super(context, group, R.layout.item_choose_image);
    }

    @Override
    public void bindData(LocalMedia localMedia) {
        ImageLoader.load(mContext, localMedia.getPath(), imageIv);
    }

    @OnClick(R.id.close)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.close:
                break;
        }
    }
}
