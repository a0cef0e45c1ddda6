// Stand-in for MagicIndicator's PositionData: one title's bounds inside the navigator's scrolling content, in px.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.model;

/**
 * This class lacks the library's content bounds (mContentLeft and the rest).
 */
public class PositionData {
    public int mLeft;
    public int mTop;
    public int mRight;
    public int mBottom;

    public int width() {
        return mRight - mLeft;
    }

    public int horizontalCenter() {
        return mLeft + width() / 2;
    }
}
