package io.welvonix.game.weight;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A grid nested in a list row. Its cells take their own taps; a tap on the grid around them goes
 * to the container listener (the row's action).
 */
public class HRecycleView extends RecyclerView {
    public interface OnContainerClickListener {
        void onContainerClick();
    }

    private OnContainerClickListener containerClickListener;

    public HRecycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnContainerClickListener(OnContainerClickListener listener) {
        containerClickListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // A cell that takes a tap consumes the touch, so mostly touches outside the cells reach
        // this point.
        if (e.getActionMasked() == MotionEvent.ACTION_UP && containerClickListener != null) {
            containerClickListener.onContainerClick();
        }
        // super still runs so the grid keeps its own scrolling.
        return super.onTouchEvent(e);
    }
}
