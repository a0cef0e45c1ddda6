// Stand-in for the support library class android.support.v7.widget.LinearLayoutManager, written on the framework.
package android.support.v7.widget;

import android.content.Context;

/** Lays the items of a RecyclerView out one after another, vertically or horizontally (see RecyclerView). */
public class LinearLayoutManager extends RecyclerView.LayoutManager {
    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;

    public LinearLayoutManager(Context context) {
        this(context, VERTICAL, false);
    }

    /** reverseLayout is not supported (every caller passes false). */
    public LinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        // Unchecked; support rejects other orientations.
        this.orientation = orientation;
    }
}
