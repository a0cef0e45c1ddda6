// Stand-in for youth Banner's OnBannerListener: told the (0-based) position of a clicked banner image.
package com.youth.banner.listener;

public interface OnBannerListener {
    void OnBannerClick(int position);
}
