/*
 * Feed row for a single image shown at the layout's fixed height, with its width scaled to keep
 * the image's aspect ratio. It runs the common binding first, hides the long-picture label, loads
 * the first URL, and adds an image tap that opens the preview at index 0.
 */
package io.welvonix.game.ui.holder;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import io.welvonix.game.R;
import io.welvonix.game.libs.image.ImageLoader;
import io.welvonix.game.libs.picselect.ImagePreviewActivity;
import io.welvonix.game.model.entity.FeedInfo;
import io.welvonix.game.model.entity.PicData;

public class FeedOnePicHeightHolder extends FeedBaseHolder {
    @Bind(R.id.iv_img)
    ImageView ivImg;
    @Bind(R.id.long_pic_iv)
    TextView longPicIv;

    public FeedOnePicHeightHolder(Context context, ViewGroup viewGroup, RecyclerView.RecycledViewPool pool) {
        super(context, viewGroup, R.layout.item_feed_one_pic_height_news, pool);
    }

    @Override
    public void bindData(FeedInfo item) {
        super.bindData(item);
        longPicIv.setVisibility(View.GONE);
        // Requires content with at least one item carrying a dimension.
        PicData picData = item.content.items.get(0);
        ViewGroup.LayoutParams lp = ivImg.getLayoutParams();
        int picHeight = lp.height;
        // Keeps the aspect ratio against the fixed height from the layout, e.g. a 600 by 300 image
        // in a 200 px tall view gets a width of 2 * 200 = 400 px; lp.height must be a fixed size
        // for this to hold.
        lp.width = (int) ((picData.dimension.width / picData.dimension.height) * picHeight);
        ivImg.setLayoutParams(lp);
        if (item.content != null && item.content.urls != null && item.content.urls.size() > 0) {
            String imgUrl = item.content.urls.get(0);
            if (imgUrl != null && imgUrl.contains(".gif")) {
                ImageLoader.load(context, imgUrl, ivImg);
            } else {
                ImageLoader.load(context, imgUrl, ivImg);
            }
        }
    }

    @Override
    @OnClick({R.id.iv_img})
    public void onViewClicked(View view) {
        // Super runs first; its switch has no case for iv_img, so only the block below acts on
        // image taps.
        super.onViewClicked(view);
        switch (view.getId()) {
            case R.id.iv_img:
                if (data.content != null && data.content.urls != null && data.content.urls.size() > 0) {
                    // Opens the preview at the first image; the cast requires the holder's context
                    // to be an Activity.
                    ImagePreviewActivity.open((Activity) context, 0, data);
                }
                break;
            default:
                break;
        }
    }
}
