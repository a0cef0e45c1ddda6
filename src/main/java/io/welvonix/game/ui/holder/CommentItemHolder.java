package io.welvonix.game.ui.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import io.welvonix.game.R;
import io.welvonix.game.model.entity.Comment;

/**
 * One comment as "name：content", in a feed row (the hot comment) or a comment list. A tap calls
 * onClick, which the owner overrides.
 */
public class CommentItemHolder extends RecyclerView.ViewHolder {

    public CommentItemHolder(Context context, RecyclerView.RecycledViewPool pool) {
        // Inflated without a parent, so the layout root's layout_* attributes are not applied
        // here.
        super(LayoutInflater.from(context).inflate(R.layout.feedcore_text_row, null));
        // The lambda calls onClick at tap time, so a subclass's override of onClick is the one
        // that runs.
        itemView.setOnClickListener(v -> onClick());
    }

    public void onClick() {
    }

    /**
     * The comment and its user must be non-null. The separator is a full-width colon.
     */
    public void bindData(Comment comment) {
        ((TextView) itemView).setText(comment.user.name + "：" + comment.content);
    }

    public View getView() {
        return itemView;
    }
}
