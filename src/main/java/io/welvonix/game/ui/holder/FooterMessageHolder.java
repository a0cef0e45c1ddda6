package io.welvonix.game.ui.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import io.welvonix.game.R;
import io.welvonix.game.ui.base.RV.BaseRVHolder;

/**
 * The last row of a paged list (see RecycleViewHelper): loading more, no more, load failed, or
 * the empty-list message; hidden otherwise.
 */
public class FooterMessageHolder extends BaseRVHolder<Integer> {
    /**
     * The states double as indexes into MESSAGES, so their values and order must match that array.
     */
    public static final int HIDDEN = 0;
    public static final int LOADING = 1;
    public static final int NO_MORE = 2;
    public static final int FAILED = 3;
    public static final int EMPTY = 4;
    /**
     * Index 0 is never read, because bindData skips setText for HIDDEN. Any state outside 0 to 4
     * throws ArrayIndexOutOfBoundsException.
     */
    private static final int[] MESSAGES = {0, R.string.base_footer_loading, R.string.base_footer_no_more,
            R.string.base_footer_failed, R.string.base_footer_empty};

    private final ProgressBar progress;
    private final TextView message;

    public FooterMessageHolder(Context context, ViewGroup parent) {
        super(context, parent, R.layout.base_footer_message);
        // Full-width params make the row span the list whatever the inflated root declares.
        itemView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        progress = itemView.findViewById(R.id.base_footer_progress);
        message = itemView.findViewById(R.id.base_footer_text);
    }

    /** Lets the row fill the list (so the empty message sits in its middle). */
    public void setMinHeight(int height) {
        itemView.setMinimumHeight(height);
    }

    @Override
    public void bindData(Integer state) {
        // The Integer is unboxed here, so a null state throws a NullPointerException.
        itemView.setVisibility(state == HIDDEN ? View.GONE : View.VISIBLE);
        // The spinner shows only while loading. Every other visible state is text alone.
        progress.setVisibility(state == LOADING ? View.VISIBLE : View.GONE);
        if (state != HIDDEN) {
            message.setText(MESSAGES[state]);
        }
    }
}
