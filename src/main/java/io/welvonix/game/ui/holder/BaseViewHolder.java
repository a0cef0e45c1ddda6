package io.welvonix.game.ui.holder;

import android.view.View;

/** A row holder that finds the row's views by id (setText, getView), for plain RecyclerView adapters. */
public class BaseViewHolder extends com.chad.library.adapter.base.BaseViewHolder {

    /**
     * Only passes the row view to the library holder and adds nothing of its own.
     */
    public BaseViewHolder(View itemView) {
        super(itemView);
    }
}
