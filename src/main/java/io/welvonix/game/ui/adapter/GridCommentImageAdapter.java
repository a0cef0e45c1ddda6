/*
 * Shows one comment's thumbnails as fixed-size square image cells, one cell per entry in
 * comment.thumbnails.
 */
package io.welvonix.game.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ImageView;

import io.welvonix.game.R;
import io.welvonix.game.libs.image.ImageLoader;
import io.welvonix.game.model.entity.Comment;

/** The images of a comment (its thumbnails), in the grid of its row (MineCommentFeedHolder). */
public class GridCommentImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    private final Comment comment;

    public GridCommentImageAdapter(Context context, Comment comment) {
        this.context = context;
        this.comment = comment;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView image = new ImageView(context);
        // The cell side is one dimension resource, used for both width and height; the background
        // colour shows until the image loads.
        int size = context.getResources().getDimensionPixelSize(R.dimen.message_comment_image);
        image.setLayoutParams(new RecyclerView.LayoutParams(size, size));
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        image.setBackgroundResource(R.color.message_cover_bg);
        return new RecyclerView.ViewHolder(image) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // position indexes thumbnails directly; it stays in range because the count below is the
        // list's size.
        ImageLoader.load(context, comment.thumbnails.get(position), (ImageView) holder.itemView);
    }

    @Override
    public int getItemCount() {
        // thumbnails must not be null, or the adapter throws as soon as the list asks for its
        // size.
        return comment.thumbnails.size();
    }
}
