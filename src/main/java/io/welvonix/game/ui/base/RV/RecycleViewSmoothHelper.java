package io.welvonix.game.ui.base.RV;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * A RecycleViewHelper that goes back to the top of the list when it refreshes.
 */
public class RecycleViewSmoothHelper extends RecycleViewHelper {

    public RecycleViewSmoothHelper(Context context, RecyclerView recyclerView, BaseRVAdapter adapter, LinearLayoutManager layoutManager,
                                   SwipeRefreshLayout refreshLayout, OnLoadListener listener) {
        super(context, recyclerView, adapter, layoutManager, refreshLayout, listener);
    }

    @Override
    public void onRefresh() {
        recyclerView.scrollToPosition(0);
        super.onRefresh();
    }
}
