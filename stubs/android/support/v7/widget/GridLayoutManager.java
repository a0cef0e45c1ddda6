// Stand-in for the support library class android.support.v7.widget.GridLayoutManager, written on the framework.
package android.support.v7.widget;

import android.content.Context;

/** Lays the items of a RecyclerView out in rows of spanCount equal-width columns (see RecyclerView). */
public class GridLayoutManager extends LinearLayoutManager {
    public GridLayoutManager(Context context, int spanCount) {
        super(context);
        // Unchecked; support rejects below 1.
        this.spanCount = spanCount;
    }
}
