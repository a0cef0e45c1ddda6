package io.welvonix.game.ui.base.RV;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;

import io.welvonix.game.ui.holder.FooterMessageHolder;

import java.util.List;

/**
 * Pages a list: pull-to-refresh loads page 1 again, scrolling to the end loads the next page
 * while the last load said there are more. The screen answers a load with setData (plus the state
 * of the paging) or with one of the failure setters; the footer row shows where the list stands.
 * Pages are numbered from 1, as the server's ?page= is.
 */
public class RecycleViewHelper implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Every load asks for this many items.
     */
    public static final int PAGE_SIZE = 20;
    /** Paging states: more pages may follow / that was the last page / the load failed / no paging, no footer message. */
    public static final int STATE_MORE = 0;
    public static final int STATE_END = 1;
    public static final int STATE_FAILED = 2;
    public static final int STATE_NONE = 3;

    public interface Callback {
        void onLoadPage(int page, int pageSize);

        void onLoadError(String message);
    }

    /** Gets the same page number (from 1) and page size as Callback. */
    public interface OnLoadListener {
        void loadPage(int page, int pageSize);

        void onLoadFailed(String msg);
    }

    protected final RecyclerView recyclerView;
    protected final BaseRVAdapter adapter;
    protected final SwipeRefreshLayout refreshLayout;
    private final Callback callback;
    /**
     * Starts at STATE_MORE, so the first scroll to the end can load.
     */
    private int state = STATE_MORE;
    private int page;          // the last page shown
    private int loadingPage;   // the page asked for last
    private boolean loading;

    public RecycleViewHelper(Context context, RecyclerView recyclerView, BaseRVAdapter adapter, RecyclerView.LayoutManager layoutManager,
                             SwipeRefreshLayout refreshLayout, Callback callback) {
        this.recyclerView = recyclerView;
        this.adapter = adapter;
        this.refreshLayout = refreshLayout;
        this.callback = callback;
        // Set before setFooterHolder below sets the adapter.
        recyclerView.setLayoutManager(layoutManager);
        // Attaches the footer and sets the adapter, so getItemCount counts the footer from the
        // start.
        setFooterHolder(new FooterMessageHolder(context, recyclerView));
        refreshLayout.setOnRefreshListener(this);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                // Only a scroll down that reaches the bottom. An idle list or one already loading
                // asks nothing, and paging stops once the state leaves STATE_MORE.
                if (dy > 0 && !rv.canScrollVertically(1) && !loading && state == STATE_MORE) {
                    // For example, with page 2 shown, this asks for page 3.
                    load(page + 1);
                }
            }
        });
    }

    public RecycleViewHelper(Context context, RecyclerView recyclerView, BaseRVAdapter adapter, RecyclerView.LayoutManager layoutManager,
                             SwipeRefreshLayout refreshLayout, OnLoadListener listener) {
        this(context, recyclerView, adapter, layoutManager, refreshLayout, new Callback() {
            @Override
            public void onLoadPage(int page, int pageSize) {
                listener.loadPage(page, pageSize);
            }

            @Override
            public void onLoadError(String message) {
                listener.onLoadFailed(message);
            }
        });
    }

    /** Loads page 1 with the refresh spinner on, starting the paging over; its setData replaces the list. */
    @Override
    public void onRefresh() {
        // Reset first, so paging after an earlier end or failure resumes with the refreshed list.
        state = STATE_MORE;
        refreshLayout.setRefreshing(true);
        load(1);
    }

    private void load(int page) {
        loading = true;
        loadingPage = page;
        // Before the request goes out, so the footer already shows loading (hidden during a
        // refresh).
        updateFooter();
        callback.onLoadPage(page, PAGE_SIZE);
    }

    /** The loaded page: replaces the list after a refresh, is added to it after a load-more; null clears it. */
    @SuppressWarnings("unchecked")
    public void setData(List list) {
        // Only a non-null later page is appended. Page 1, or a null list on any page, replaces the
        // list and resets page to 1. For example, page 3 with items gives page = 3 and items
        // appended.
        boolean append = loadingPage > 1 && list != null;
        page = append ? loadingPage : 1;
        // Before setItems, so the footer update sees that loading has ended.
        finishLoading();
        // The paging state is left as it was; the screen reports the end of the list through
        // setFooterState.
        adapter.setItems(list, append);
        updateFooter();
    }

    public void setFooterState(int state) {
        this.state = state;
        updateFooter();
    }

    public void setLoadState(int state) {
        // Same as setFooterState.
        setFooterState(state);
    }

    /** Ends a load that gave no data; an error is shown in the footer, which repeats the load when tapped. */
    public void setLoadError(boolean error) {
        finishLoading();
        // With no error, the state stays as it was; only the spinner and the loading flag are
        // reset.
        setFooterState(error ? STATE_FAILED : state);
    }

    /** Ends a load that gave no data: noMore stops the paging, otherwise it counts as failed. */
    public void setLoadingFinished(boolean noMore) {
        finishLoading();
        setFooterState(noMore ? STATE_END : STATE_FAILED);
    }

    public boolean isLoading() {
        return loading;
    }

    public void setFooterHolder(FooterMessageHolder footer) {
        adapter.footer = footer;
        footer.itemView.setOnClickListener(v -> {
            // Retries the very page that failed. A tap while loading, or in any other state, is
            // ignored.
            if (!loading && state == STATE_FAILED) {
                load(loadingPage);
            }
        });
        // a new adapter start: the list drops the rows it made, the old footer among them
        recyclerView.setAdapter(adapter);
        updateFooter();
    }

    private void finishLoading() {
        loading = false;
        refreshLayout.setRefreshing(false);
    }

    private void updateFooter() {
        int shown;
        if (loading) {
            // A refresh shows its own spinner, so the footer stays blank. A load-more shows its
            // footer as loading.
            shown = refreshLayout.isRefreshing() ? FooterMessageHolder.HIDDEN : FooterMessageHolder.LOADING;
        } else if (state == STATE_FAILED) {
            shown = FooterMessageHolder.FAILED;
        } else if (adapter.items.isEmpty()) {
            shown = FooterMessageHolder.EMPTY;
        } else {
            shown = state == STATE_END ? FooterMessageHolder.NO_MORE : FooterMessageHolder.HIDDEN;
        }
        adapter.footerState = shown;
        // Both the state and the footer's position, which is the item count.
        adapter.footer.setData(shown, adapter.items.size());
    }
}
