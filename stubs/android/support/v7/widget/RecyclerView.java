// Stand-in for the support library class android.support.v7.widget.RecyclerView, written on the framework.
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;

import java.util.ArrayList;
import java.util.List;

/**
 * A list that creates one ViewHolder per adapter item (no recycling) and keeps every item view as a real child.
 * The layout manager only chooses the direction and the number of columns; the items are laid out in lines
 * along that direction, and the list scrolls itself (touch drag, scrollBy, scrollToPosition) when its
 * content is longer than it is.
 */
public class RecyclerView extends ViewGroup {
    public static final int NO_POSITION = -1;
    public static final int SCROLL_STATE_IDLE = 0;
    public static final int SCROLL_STATE_DRAGGING = 1;

    private Adapter adapter;
    private LayoutManager layout;
    private final List<ViewHolder> holders = new ArrayList<>();
    private final List<OnScrollListener> scrollListeners = new ArrayList<>();
    private boolean rebuilding, rebuildAgain;
    private int contentLength;   // along the scroll direction, padding included
    private int pendingPosition = NO_POSITION;
    private final int touchSlop;
    private float downPos, lastPos;
    private boolean dragging;

    public RecyclerView(Context context) {
        this(context, null);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setAdapter(Adapter adapter) {
        if (this.adapter != null) this.adapter.observers.remove(this);
        this.adapter = adapter;
        if (adapter != null) adapter.observers.add(this);
        holders.clear();
        removeAllViews();
        scrollTo(0, 0);
        // Creates and binds a holder for every item at once, off-screen items included, whereas
        // the library binds only the items that fit and only during its next layout pass.
        rebuild();
    }

    public Adapter getAdapter() {
        return adapter;
    }

    public void setLayoutManager(LayoutManager layout) {
        this.layout = layout;
        scrollTo(0, 0);
        rebuild();
    }

    public LayoutManager getLayoutManager() {
        return layout;
    }

    /** Accepted for the API; this list keeps all its holders, so no pool is used. */
    public void setRecycledViewPool(RecycledViewPool pool) {
    }

    public void addOnScrollListener(OnScrollListener listener) {
        scrollListeners.add(listener);
    }

    /** Scrolls the least distance that shows the item whole (the start of it when it is longer than the list). */
    public void scrollToPosition(int position) {
        pendingPosition = position;
        if (isLaidOut() && !isLayoutRequested()) applyPendingScroll(false);
    }

    /** Scrolls along the layout direction only, within the content; tells the scroll listeners. */
    @Override
    public void scrollBy(int x, int y) {
        int from = scrollPos();
        int to = Math.max(0, Math.min(from + (vertical() ? y : x), maxScroll()));
        if (to == from) return;
        setScrollPos(to);
        dispatchScrolled(to - from);
    }

    @Override
    public int computeVerticalScrollRange() {
        return vertical() ? contentLength : super.computeVerticalScrollRange();
    }

    @Override
    public int computeHorizontalScrollRange() {
        return vertical() ? super.computeHorizontalScrollRange() : contentLength;
    }

    // ---- items ----

    /** Binds every adapter position, reusing the holders of the same view type, and re-adds the item views in order. */
    @SuppressWarnings("unchecked")
    private void rebuild() {
        if (rebuilding) {
            rebuildAgain = true;
            return;
        }
        rebuilding = true;
        try {
            do {
                rebuildAgain = false;
                List<ViewHolder> old = new ArrayList<>(holders);
                holders.clear();
                removeAllViews();
                for (ViewHolder h : old) h.position = NO_POSITION;
                int count = adapter == null || layout == null ? 0 : adapter.getItemCount();
                for (int i = 0; i < count; i++) {
                    int type = adapter.getItemViewType(i);
                    ViewHolder h = takeHolder(old, type);
                    if (h == null) {
                        h = adapter.onCreateViewHolder(this, type);
                        h.itemViewType = type;
                    }
                    h.position = i;
                    holders.add(h);
                    adapter.onBindViewHolder(h, i);
                    // Child i is always adapter item i here, so getChildAt(position) finds an item
                    // even when it is scrolled off; in the library the children are only the
                    // attached items, and a child's index is not its adapter position.
                    addView(h.itemView);
                }
            } while (rebuildAgain);
        } finally {
            rebuilding = false;
        }
        requestLayout();
        invalidate();
    }

    private static ViewHolder takeHolder(List<ViewHolder> old, int type) {
        for (int i = 0; i < old.size(); i++) {
            if (old.get(i).itemViewType == type) return old.remove(i);
        }
        return null;
    }

    // ---- measure and layout: lines of `spans` items along the layout direction ----

    private boolean vertical() {
        return layout == null || layout.orientation == LinearLayoutManager.VERTICAL;
    }

    private int spans() {
        return layout == null ? 1 : Math.max(1, layout.spanCount);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        boolean v = vertical();
        int spans = spans();
        int crossSpec = v ? widthSpec : heightSpec;
        int mainSpec = v ? heightSpec : widthSpec;
        int crossPad = v ? getPaddingLeft() + getPaddingRight() : getPaddingTop() + getPaddingBottom();
        int mainPad = v ? getPaddingTop() + getPaddingBottom() : getPaddingLeft() + getPaddingRight();
        int cell = Math.max(0, MeasureSpec.getSize(crossSpec) - crossPad) / spans;
        int cellSpec = MeasureSpec.makeMeasureSpec(cell, MeasureSpec.getMode(crossSpec));
        int mainAvail = Math.max(0, MeasureSpec.getSize(mainSpec) - mainPad);
        int content = 0, line = 0, maxCross = 0;
        int n = getChildCount();
        for (int i = 0; i < n; i++) {
            View c = getChildAt(i);
            if (c.getVisibility() != GONE) {
                MarginLayoutParams lp = (MarginLayoutParams) c.getLayoutParams();
                int crossMargins = v ? lp.leftMargin + lp.rightMargin : lp.topMargin + lp.bottomMargin;
                int mainMargins = v ? lp.topMargin + lp.bottomMargin : lp.leftMargin + lp.rightMargin;
                int crossChild = getChildMeasureSpec(cellSpec, crossMargins, v ? lp.width : lp.height);
                int mainChild = mainChildSpec(v ? lp.height : lp.width, mainAvail - mainMargins, MeasureSpec.getMode(mainSpec));
                if (v) c.measure(crossChild, mainChild);
                else c.measure(mainChild, crossChild);
                line = Math.max(line, (v ? c.getMeasuredHeight() : c.getMeasuredWidth()) + mainMargins);
                maxCross = Math.max(maxCross, (v ? c.getMeasuredWidth() : c.getMeasuredHeight()) + crossMargins);
            }
            if (i % spans == spans - 1 || i == n - 1) {
                content += line;
                line = 0;
            }
        }
        int cross = resolveSize(maxCross * Math.min(spans, Math.max(1, n)) + crossPad, crossSpec);
        int main = resolveSize(content + mainPad, mainSpec);
        setMeasuredDimension(v ? cross : main, v ? main : cross);
    }

    /** Along the scroll direction: a fixed size is kept, match_parent takes the list's size, wrap_content is free. */
    private static int mainChildSpec(int dim, int avail, int parentMode) {
        if (dim >= 0) return MeasureSpec.makeMeasureSpec(dim, MeasureSpec.EXACTLY);
        if (dim == LayoutParams.MATCH_PARENT && parentMode != MeasureSpec.UNSPECIFIED) {
            return MeasureSpec.makeMeasureSpec(Math.max(0, avail), parentMode);
        }
        return MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        boolean v = vertical();
        int spans = spans();
        int crossStart = v ? getPaddingLeft() : getPaddingTop();
        int crossPad = crossStart + (v ? getPaddingRight() : getPaddingBottom());
        int cell = Math.max(0, (v ? getWidth() : getHeight()) - crossPad) / spans;
        int lineStart = v ? getPaddingTop() : getPaddingLeft();
        int line = 0;
        int n = getChildCount();
        for (int i = 0; i < n; i++) {
            View c = getChildAt(i);
            if (c.getVisibility() != GONE) {
                MarginLayoutParams lp = (MarginLayoutParams) c.getLayoutParams();
                int w = c.getMeasuredWidth(), h = c.getMeasuredHeight();
                int cross = crossStart + (i % spans) * cell;
                if (v) {
                    int left = cross + lp.leftMargin, top = lineStart + lp.topMargin;
                    c.layout(left, top, left + w, top + h);
                    line = Math.max(line, h + lp.topMargin + lp.bottomMargin);
                } else {
                    int left = lineStart + lp.leftMargin, top = cross + lp.topMargin;
                    c.layout(left, top, left + w, top + h);
                    line = Math.max(line, w + lp.leftMargin + lp.rightMargin);
                }
            }
            if (i % spans == spans - 1 || i == n - 1) {
                lineStart += line;
                line = 0;
            }
        }
        contentLength = lineStart + (v ? getPaddingBottom() : getPaddingRight());
        if (scrollPos() > maxScroll()) setScrollPos(maxScroll());
        if (pendingPosition != NO_POSITION) applyPendingScroll(true);
    }

    // ---- scrolling ----

    private int scrollPos() {
        return vertical() ? getScrollY() : getScrollX();
    }

    /**
     * Scrolls through View.scrollTo, so getScrollX and getScrollY report the offset; the library's
     * RecyclerView ignores scrollTo and moves its children instead, leaving getScrollY at 0.
     */
    private void setScrollPos(int pos) {
        if (vertical()) scrollTo(0, pos);
        else scrollTo(pos, 0);
    }

    private int mainSize() {
        return vertical() ? getHeight() : getWidth();
    }

    private int maxScroll() {
        return Math.max(0, contentLength - mainSize());
    }

    private void applyPendingScroll(boolean inLayout) {
        int position = pendingPosition;
        pendingPosition = NO_POSITION;
        if (position < 0 || position >= holders.size()) return;
        View item = holders.get(position).itemView;
        boolean v = vertical();
        int start = (v ? item.getTop() - getPaddingTop() : item.getLeft() - getPaddingLeft());
        int end = (v ? item.getBottom() + getPaddingBottom() : item.getRight() + getPaddingRight());
        int from = scrollPos(), to = from;
        if (end > to + mainSize()) to = end - mainSize();
        if (start < to) to = start;
        to = Math.max(0, Math.min(to, maxScroll()));
        if (to == from) return;
        setScrollPos(to);
        final int delta = to - from;
        if (inLayout) post(() -> dispatchScrolled(delta));
        else dispatchScrolled(delta);
    }

    private void dispatchScrolled(int delta) {
        int dx = vertical() ? 0 : delta, dy = vertical() ? delta : 0;
        for (OnScrollListener l : new ArrayList<>(scrollListeners)) l.onScrolled(this, dx, dy);
    }

    private void setDragging(boolean on) {
        if (dragging == on) return;
        dragging = on;
        int state = on ? SCROLL_STATE_DRAGGING : SCROLL_STATE_IDLE;
        for (OnScrollListener l : new ArrayList<>(scrollListeners)) l.onScrollStateChanged(this, state);
    }

    /** Follows a drag along the layout direction; a drag starts past the touch slop when the list can move that way. */
    private boolean trackTouch(MotionEvent e) {
        float pos = vertical() ? e.getY() : e.getX();
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downPos = lastPos = pos;
                setDragging(false);
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    int d = (int) (lastPos - pos);
                    lastPos -= d;
                    if (vertical()) scrollBy(0, d);
                    else scrollBy(d, 0);
                } else if (Math.abs(pos - downPos) > touchSlop) {
                    int direction = pos < downPos ? 1 : -1;
                    if (vertical() ? canScrollVertically(direction) : canScrollHorizontally(direction)) {
                        lastPos = pos;
                        ViewParent parent = getParent();
                        if (parent != null) parent.requestDisallowInterceptTouchEvent(true);
                        setDragging(true);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            // Release ends the drag at once with no fling, so the list stops where the finger left
            // it and reports IDLE; the library flings with the release velocity and reports
            // SETTLING first, a state this class lacks.
            case MotionEvent.ACTION_CANCEL:
                setDragging(false);
                break;
        }
        return dragging;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        return trackTouch(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        trackTouch(e);
        return true;
    }

    // ---- layout params: item views may carry margins ----

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof MarginLayoutParams ? new LayoutParams((MarginLayoutParams) p) : new LayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    // ---- nested types ----

    public abstract static class Adapter<VH extends ViewHolder> {
        private final List<RecyclerView> observers = new ArrayList<>();

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        public int getItemViewType(int position) {
            return 0;
        }

        /** Rebinds every item of the lists showing this adapter. */
        public final void notifyDataSetChanged() {
            // The rebind runs inside this call, so onBindViewHolder has run for every item before
            // it returns; the library only flags its views and requests a layout, binding later.
            for (RecyclerView rv : new ArrayList<>(observers)) rv.rebuild();
        }
    }

    public abstract static class ViewHolder {
        public final View itemView;
        private int position = NO_POSITION;
        private int itemViewType;

        public ViewHolder(View itemView) {
            if (itemView == null) throw new IllegalArgumentException("itemView may not be null");
            this.itemView = itemView;
        }

        public final int getAdapterPosition() {
            return position;
        }

        public final int getItemViewType() {
            return itemViewType;
        }
    }

    /** Chooses the layout direction and the column count; see LinearLayoutManager and GridLayoutManager. */
    public abstract static class LayoutManager {
        int orientation = LinearLayoutManager.VERTICAL;
        int spanCount = 1;
    }

    public static class RecycledViewPool {
    }

    public abstract static class OnScrollListener {
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        }

        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        }
    }

    public static class LayoutParams extends ViewGroup.MarginLayoutParams {
        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(MarginLayoutParams source) {
            super(source);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }
    }
}
