package io.welvonix.game.ui.base.RV;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import butterknife.ButterKnife;

/**
 * A list row built from a layout and bound with ButterKnife before the subclass constructor goes
 * on. The item and its position are set (under both spellings) before bindData runs.
 */
public abstract class BaseRVHolder<T> extends RecyclerView.ViewHolder {
    protected Context context;
    protected Context mContext;
    protected T data;
    protected T mData;
    protected int mPosition;

    public BaseRVHolder(Context context, ViewGroup parent, @LayoutRes int layout) {
        // Inflated with the parent for its layout params but not attached; the RecyclerView
        // attaches it.
        super(LayoutInflater.from(context).inflate(layout, parent, false));
        this.context = context;
        mContext = context;
        // Bound in the base constructor, so bound views are ready by the time the subclass
        // constructor goes on.
        ButterKnife.bind(this, itemView);
    }

    /** Called by the adapter: keeps the item and its position, then binds it. */
    public void setData(T item, int position) {
        // Stored before bindData, so bindData and the click handlers it sets can read them.
        data = item;
        mData = item;
        mPosition = position;
        bindData(item);
    }

    public abstract void bindData(T item);
}
