/*
 * A TextView used as a like toggle: its selected state is the liked state and its text is the
 * count held in likeCount. The click handler set in the constructor flips selection, moves the
 * count by one in the matching direction, then reports both to the listener if one is set;
 * setLiked and setLikeCount let a caller set state without firing the listener.
 */
package io.welvonix.game.weight;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import io.welvonix.game.R;

/**
 * The like button with its count. A tap flips the liked state, moves the count by one and tells
 * the listener; the caller sends the request.
 */
public class PraiseView extends TextView {
    public interface OnLikeChangeListener {
        void onLikeChange(boolean liked, int likeCount);
    }

    private OnLikeChangeListener listener;
    private int likeCount;

    public PraiseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.feedcore_praise, 0, 0, 0);
        setCompoundDrawablePadding(6);
        setOnClickListener(v -> {
            setLiked(!isSelected());
            // isSelected() is read after setLiked has flipped it, so liking adds 1 and unliking
            // takes 1 off, e.g. a liked count of 5 becomes 4.
            setLikeCount(likeCount + (isSelected() ? 1 : -1));
            if (listener != null) {
                listener.onLikeChange(isSelected(), likeCount);
            }
        });
    }

    public void setOnLikeChangeListener(OnLikeChangeListener listener) {
        this.listener = listener;
    }

    public void setPraiseEnabled(boolean enabled) {
        setEnabled(enabled);
    }

    public void setLiked(boolean liked) {
        setSelected(liked);
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
        setText(String.valueOf(likeCount));
    }
}
