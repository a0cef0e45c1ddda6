/*
 * Scales a tab title between 0.8 and 1.0 in step with the pager's enter and leave percentages,
 * using one factor for both axes.
 */
package io.welvonix.game.weight;

import android.content.Context;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

/** A tab title that grows to full size as its page comes in and shrinks as it leaves. */
public class ScaleTransitionPagerTitleView extends SimplePagerTitleView {
    private static final float MIN_SCALE = 0.8f;

    public ScaleTransitionPagerTitleView(Context context) {
        super(context);
    }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
        super.onEnter(index, totalCount, enterPercent, leftToRight);
        // Linear from MIN_SCALE up to 1: enterPercent 0.5 gives 0.8 + 0.2 × 0.5 = 0.9.
        scale(MIN_SCALE + (1 - MIN_SCALE) * enterPercent);
    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
        super.onLeave(index, totalCount, leavePercent, leftToRight);
        // Mirror of onEnter: leavePercent 0.25 gives 1 − 0.05 = 0.95, and 0.8 once fully left.
        scale(1 - (1 - MIN_SCALE) * leavePercent);
    }

    private void scale(float scale) {
        setScaleX(scale);
        setScaleY(scale);
    }
}
