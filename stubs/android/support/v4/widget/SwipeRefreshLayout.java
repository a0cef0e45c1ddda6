// Stand-in for the support library class android.support.v4.widget.SwipeRefreshLayout, written on the framework.
package android.support.v4.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * A container for one scrolling view. Pulling down farther than 64dp while that view is at its top
 * turns refreshing on and calls the OnRefreshListener; while refreshing a ring is drawn at the top.
 * setRefreshing(true) from code does not call the listener.
 */
public class SwipeRefreshLayout extends FrameLayout {
    public interface OnRefreshListener {
        void onRefresh();
    }

    private OnRefreshListener listener;
    private boolean refreshing;
    private final int touchSlop;
    private final float pullDistance;
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float downY;
    private boolean tracking, pulling;

    public SwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public SwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        pullDistance = 64 * density;
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(3 * density);
        ringPaint.setColor(Color.GRAY);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    public void setRefreshing(boolean refreshing) {
        if (this.refreshing == refreshing) return;
        this.refreshing = refreshing;
        invalidate();
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    private boolean canPull() {
        if (!isEnabled() || refreshing) return false;
        View target = getChildCount() > 0 ? getChildAt(0) : null;
        return target == null || !target.canScrollVertically(-1);
    }

    /**
     * Both touch paths. Intercepting (a child took the DOWN): has a pull started? Own (own=true): keep the gesture?
     * A release farther than the pull distance below the DOWN starts a refresh.
     */
    private boolean track(MotionEvent ev, boolean own) {
        float dy = ev.getY() - downY;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                tracking = canPull();
                pulling = false;
                return own && tracking;
            case MotionEvent.ACTION_MOVE:
                if (tracking && canPull() && dy > touchSlop) pulling = true;
                return own ? tracking : pulling;
            case MotionEvent.ACTION_UP:
                // The support class counts only half the drag, so the finger travel it needs to
                // refresh is about twice this.
                if (own && tracking && canPull() && dy > pullDistance) {
                    setRefreshing(true);
                    // Called at once; the support class calls it after its spinner animation.
                    if (listener != null) listener.onRefresh();
                }
                // fall through
            case MotionEvent.ACTION_CANCEL:
                tracking = pulling = false;
                return own;
            default:
                return own ? tracking : pulling;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return track(ev, false);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return track(ev, true);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (refreshing) {
            float r = pullDistance / 5;
            canvas.drawCircle(getWidth() / 2f, pullDistance / 2, r, ringPaint);
        }
    }
}
