/*
 * Draws the indicator drawable in a rect along the bottom edge of the view and moves that rect
 * between titles as the pager scrolls. The navigator first hands over each title's PositionData
 * through onPositionDataProvide. onPageScrolled then interpolates the rect from the current title
 * toward the next one and invalidates, and onDraw paints the drawable into whatever rect was last
 * computed. Nothing is drawn until a drawable is set, and the rect stays all zeros until the first
 * scroll callback.
 */
package io.welvonix.game.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.model.PositionData;

import java.util.List;

/**
 * A tab indicator that draws a drawable at the bottom, under the selected title, and slides it to
 * the next title while the pager scrolls.
 */
public class CommonPagerIndicator extends View implements IPagerIndicator {
    /** As wide as the title. */
    public static final int MODE_MATCH_EDGE = 0;
    /** The drawable width, centred under the title. */
    public static final int MODE_EXACTLY = 2;

    private int mode = MODE_MATCH_EDGE;
    private Drawable indicatorDrawable;
    private int drawableHeight;
    private int drawableWidth;
    private Interpolator startInterpolator = new LinearInterpolator();
    private Interpolator endInterpolator = new LinearInterpolator();
    private List<PositionData> positions;
    private final Rect drawableRect = new Rect();

    public CommonPagerIndicator(Context context) {
        super(context);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (positions == null || positions.isEmpty()) {
            return;
        }
        // Clamping both indexes to the last title keeps the final page inside the list. On that
        // page current and next are the same title, so the rect does not move.
        int last = positions.size() - 1;
        PositionData current = positions.get(Math.min(position, last));
        PositionData next = positions.get(Math.min(position + 1, last));
        // With current left 100 and right 180, next left 300 and right 400, and offset 0.5 with
        // linear interpolators, the rect runs from 200 to 290.
        int left = left(current);
        int nextLeft = left(next);
        int right = left + width(current);
        int nextRight = nextLeft + width(next);
        // The left edge moves by the start interpolator, the right edge by the end one, so the
        // mark stretches and shrinks on its way.
        drawableRect.left = (int) (left + (nextLeft - left) * startInterpolator.getInterpolation(positionOffset));
        drawableRect.right = (int) (right + (nextRight - right) * endInterpolator.getInterpolation(positionOffset));
        // The top is measured up from the view's current height, so the mark sits on the bottom
        // edge. A drawableHeight of zero gives an empty rect.
        drawableRect.top = getHeight() - drawableHeight;
        drawableRect.bottom = getHeight();
        invalidate();
    }

    private int width(PositionData data) {
        // In MODE_EXACTLY every title gets the fixed drawableWidth; any other mode value uses the
        // title's own width.
        return mode == MODE_EXACTLY ? drawableWidth : data.width();
    }

    private int left(PositionData data) {
        // Centres that width under the title: a title centred at 200 with width 80 gives left 160.
        return data.horizontalCenter() - width(data) / 2;
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPositionDataProvide(List<PositionData> dataList) {
        // Kept as given; a null or empty list makes onPageScrolled return without moving the rect.
        positions = dataList;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (indicatorDrawable != null) {
            // Bounds are set again on each draw because every scroll changes the rect.
            indicatorDrawable.setBounds(drawableRect);
            indicatorDrawable.draw(canvas);
        }
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setDrawableHeight(int drawableHeight) {
        this.drawableHeight = drawableHeight;
    }

    public void setDrawableWidth(int drawableWidth) {
        this.drawableWidth = drawableWidth;
    }

    public void setStartInterpolator(Interpolator startInterpolator) {
        this.startInterpolator = startInterpolator;
    }

    public void setEndInterpolator(Interpolator endInterpolator) {
        this.endInterpolator = endInterpolator;
    }

    public void setIndicatorDrawable(Drawable indicatorDrawable) {
        this.indicatorDrawable = indicatorDrawable;
    }
}
