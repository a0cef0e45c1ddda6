/*
 * Shows a post's picture URLs in a swipeable pager, opened at the tapped index. open packs the
 * URLs, index and post id into the intent. initViews reads them back, builds one ImageView per
 * page that closes the screen on a tap, and sends the shown page's URL and the post id to the
 * share dialog. There is no presenter and no title bar.
 */
package io.welvonix.game.libs.picselect;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import io.welvonix.game.R;
import io.welvonix.game.libs.image.ImageLoader;
import io.welvonix.game.model.entity.FeedInfo;
import io.welvonix.game.ui.base.BaseActivity;
import io.welvonix.game.ui.base.BasePresenter;
import io.welvonix.game.utils.ShareUtils;

import java.util.ArrayList;
import java.util.List;

/** A post's pictures full screen, from the one tapped; a tap closes, "分享" shares or saves the shown one. */
public class ImagePreviewActivity extends BaseActivity {
    /**
     * Intent extra keys: open writes them and initViews reads them back.
     */
    private static final String EXTRA_URLS = "io.welvonix.game.preview.urls";
    private static final String EXTRA_INDEX = "io.welvonix.game.preview.index";
    private static final String EXTRA_POST_ID = "io.welvonix.game.preview.post.id";

    public static void open(Activity activity, int index, FeedInfo feed) {
        // The URLs are copied into an ArrayList because this extra takes that type. A null
        // feed.content.urls makes the copy throw.
        activity.startActivity(new Intent(activity, ImagePreviewActivity.class)
                .putStringArrayListExtra(EXTRA_URLS, new ArrayList<>(feed.content.urls))
                .putExtra(EXTRA_INDEX, index)
                .putExtra(EXTRA_POST_ID, feed.id));
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_image_preview;
    }

    @Override
    public boolean hasTitleBar() {
        return false;
    }

    @Override
    protected void initViews() {
        List<String> urls = getIntent().getStringArrayListExtra(EXTRA_URLS);
        ViewPager pager = findViewById(R.id.feedcore_preview_pager);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return urls.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page is its ImageView itself, returned by instantiateItem, so an identity
                // check is enough.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView image = new ImageView(ImagePreviewActivity.this);
                // No placeholder is given, so a page stays blank until its bitmap arrives, and
                // stays blank if loading fails.
                ImageLoader.load(ImagePreviewActivity.this, urls.get(position), image);
                image.setOnClickListener(v -> finish());
                container.addView(image);
                return image;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        // With no index sent, the first picture is shown.
        pager.setCurrentItem(getIntent().getIntExtra(EXTRA_INDEX, 0));
        // The current page is read when the button is tapped, so the share follows any swipes made
        // before it.
        findViewById(R.id.feedcore_preview_share).setOnClickListener(v -> ShareUtils.showImageShareDialog(this,
                urls.get(pager.getCurrentItem()), getIntent().getStringExtra(EXTRA_POST_ID), 0));
    }
}
