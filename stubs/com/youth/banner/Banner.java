// Stand-in for youth Banner 1.4's Banner: a FrameLayout showing its images one at a time through the ImageLoader, flipping every delay; a click reports the shown position.
package com.youth.banner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * The real Banner pages through a swipeable ViewPager and pauses autoplay while touched; this stub
 * swaps images in one ImageView, cannot be swiped, and keeps flipping during a touch.
 */
public class Banner extends FrameLayout {

    private final List<Object> mImages = new ArrayList<>();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mFlip = new Runnable() {
        @Override
        public void run() {
            if (mImages.size() > 1) {
                show((mCurrent + 1) % mImages.size());
                mHandler.postDelayed(this, mDelayTime);
            }
        }
    };
    private ImageLoader mImageLoader;
    private OnBannerListener mListener;
    private ImageView mImageView;
    private int mDelayTime = 2000;
    private int mCurrent;
    private boolean mStarted;

    public Banner(Context context) {
        this(context, null);
    }

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Banner setImages(List<?> imageUrls) {
        mImages.clear();
        // A null list counts as empty here, whereas the real setImages reads the list's size and
        // so throws on null.
        if (imageUrls != null) {
            mImages.addAll(imageUrls);
        }
        return this;
    }

    public Banner setImageLoader(ImageLoader imageLoader) {
        mImageLoader = imageLoader;
        return this;
    }

    public Banner setOnBannerListener(OnBannerListener listener) {
        mListener = listener;
        return this;
    }

    public Banner setDelayTime(int delayTime) {
        mDelayTime = delayTime;
        return this;
    }

    /** Accepted only: this stand-in draws no page indicator. */
    public Banner setIndicatorGravity(int type) {
        return this;
    }

    /** Shows the first image and starts flipping (when there is more than one). */
    public Banner start() {
        removeAllViews();
        mImageView = null;
        if (mImageLoader != null && !mImages.isEmpty()) {
            mImageView = mImageLoader.createImageView(getContext());
            mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            mImageView.setOnClickListener(v -> {
                if (mListener != null) {
                    mListener.OnBannerClick(mCurrent);
                }
            });
            addView(mImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        show(0);
        mStarted = true;
        restartFlipping();
        return this;
    }

    private void show(int position) {
        mCurrent = position;
        if (mImageView != null) {
            mImageLoader.displayImage(getContext(), mImages.get(position), mImageView);
        }
    }

    private void restartFlipping() {
        mHandler.removeCallbacks(mFlip);
        if (mStarted && mImageView != null && mImages.size() > 1 && mDelayTime > 0) {
            mHandler.postDelayed(mFlip, mDelayTime);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        restartFlipping();
    }

    @Override
    protected void onDetachedFromWindow() {
        mHandler.removeCallbacks(mFlip);
        super.onDetachedFromWindow();
    }
}
