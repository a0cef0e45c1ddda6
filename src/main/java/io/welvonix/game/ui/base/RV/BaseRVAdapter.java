package io.welvonix.game.ui.base.RV;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import io.welvonix.game.ui.holder.FooterMessageHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter of the lists that RecycleViewHelper drives: the items, one row per item made by
 * createHolder, and after them the helper's footer row (when it has one).
 */
public abstract class BaseRVAdapter<T> extends RecyclerView.Adapter<BaseRVHolder> {
    /** View type of the footer row; a subclass overriding getItemViewType keeps it for the last position. */
    public static final int TYPE_FOOTER = -1;

    protected Context context;
    protected List<T> items = new ArrayList<>();
    /**
     * Set by RecycleViewHelper; null means no footer row and no footer count.
     */
    FooterMessageHolder footer;
    /**
     * A FooterMessageHolder state, kept so a rebind of the footer shows it again.
     */
    int footerState;

    public BaseRVAdapter(Context context) {
        this.context = context;
    }

    protected abstract BaseRVHolder<T> createHolder(ViewGroup parent, int viewType);

    /** Replaces the items, or adds them after the present ones; a null list adds nothing. */
    void setItems(List<? extends T> list, boolean append) {
        if (!append) {
            // Cleared even when list is null, so a null replace empties the list.
            items.clear();
        }
        if (list != null) {
            items.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Items are type 0; every position past them is the footer.
        return position < items.size() ? 0 : TYPE_FOOTER;
    }

    @Override
    public BaseRVHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The one footer instance is returned for its type; there is only ever one footer row.
        return viewType == TYPE_FOOTER ? footer : createHolder(parent, viewType);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(BaseRVHolder holder, int position) {
        if (position >= items.size()) {
            // The footer gets its stored state and its position, which equals the item count.
            footer.setData(footerState, position);
        } else {
            holder.setData(items.get(position), position);
        }
    }

    @Override
    public int getItemCount() {
        // For example, 20 items with a footer give 21 rows, the footer at position 20.
        return items.size() + (footer == null ? 0 : 1);
    }
}
