// Stand-in for SwipeMenuLayout's com.mcxtzhang.swipemenulib.SwipeMenuLayout: a row whose first child is the content and whose other children are a menu to its right, shown by swiping left (when swiping is enabled).
package com.mcxtzhang.swipemenulib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * Opening a row here does not close another row left open, unlike the library, which keeps track
 * of the open menu and closes it when a new one opens.
 */
public class SwipeMenuLayout extends ViewGroup {

    private final int mTouchSlop;
    private boolean mSwipeEnable = true;
    private int mMenuWidth;
    private float mDownX;
    private float mLastX;
    private boolean mDragging;

    public SwipeMenuLayout(Context context) {
        this(context, null);
    }

    public SwipeMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /** When false the menu is closed and cannot be swiped open. */
    public void setSwipeEnable(boolean swipeEnable) {
        mSwipeEnable = swipeEnable;
        if (!swipeEnable) {
            scrollTo(0, 0);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int contentWidth = 0;
        int contentHeight = 0;
        mMenuWidth = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            if (i == 0) {
                contentWidth = child.getMeasuredWidth();
                contentHeight = child.getMeasuredHeight();
            } else {
                mMenuWidth += child.getMeasuredWidth();
            }
        }
        setMeasuredDimension(resolveSize(contentWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(contentHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
        int innerHeight = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        for (int i = 1; i < getChildCount(); i++) { // menu items fill the row's height
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            child.measure(MeasureSpec.makeMeasureSpec(child.getMeasuredWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(innerHeight, MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int x = getPaddingLeft();
        int top = getPaddingTop();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            child.layout(x, top, x + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            x += child.getMeasuredWidth();
        }
    }

    private boolean canSwipe() {
        return mSwipeEnable && mMenuWidth > 0;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return canSwipe() && track(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!canSwipe()) return super.onTouchEvent(ev);
        boolean wasDragging = mDragging;
        if (!track(ev) && !wasDragging) super.onTouchEvent(ev); // not a drag: normal press/click handling
        return true;
    }

    /** Follows a horizontal drag (scrolling the menu into view, snapping open or closed on release); true while dragging. */
    private boolean track(MotionEvent ev) {
        float x = ev.getX();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = mLastX = x;
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging && Math.abs(x - mDownX) > mTouchSlop) {
                    mDragging = true;
                    if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                    MotionEvent cancel = MotionEvent.obtain(ev); // a drag is not a click: drop the pressed state
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                }
                if (mDragging) {
                    scrollTo(Math.max(0, Math.min(mMenuWidth, (int) (getScrollX() + mLastX - x))), 0);
                    mLastX = x;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    // Past half the menu width the menu snaps open, otherwise shut, at once
                    // through scrollTo. The library animates this move and also opens or closes on
                    // a fast fling, which this stub does not track.
                    scrollTo(getScrollX() > mMenuWidth / 2 ? mMenuWidth : 0, 0);
                    mDragging = false;
                    return true;
                }
                break;
        }
        return mDragging;
    }
}
