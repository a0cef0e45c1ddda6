/*
 * Turns a post's PicData list into grid cells that load images and open ImagePreviewActivity on
 * tap. Each PicData must already have _feedInfo set to its post, because both the image URL and
 * the preview come from that post, not from the PicData.
 */
package io.welvonix.game.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ImageView;

import io.welvonix.game.R;
import io.welvonix.game.libs.image.ImageLoader;
import io.welvonix.game.libs.picselect.ImagePreviewActivity;
import io.welvonix.game.model.entity.PicData;

import java.util.List;

/**
 * A post's pictures as grid cells; a cell opens the preview at its picture. Each PicData reaches
 * its post (and the post's url of that picture) through _feedInfo.
 */
public class GridImageAdapter extends RecyclerView.Adapter<GridImageAdapter.Holder> {
    private final Context context;
    private final List<PicData> pics;

    public GridImageAdapter(Context context, List<PicData> pics) {
        this.context = context;
        this.pics = pics;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView image = new ImageView(context);
        // Cells fill the column width and take a fixed height from a dimension resource.
        image.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                context.getResources().getDimensionPixelSize(R.dimen.feedcore_grid_cell)));
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        image.setBackgroundResource(R.color.feedcore_placeholder);
        return new Holder(image);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        PicData pic = pics.get(position);
        // The URL is taken from the post's content.urls at the cell's position, so that list must
        // line up index for index with pics. CommentAdapter passes content.items of the same post.
        ImageLoader.load(context, pic._feedInfo.content.urls.get(position), (ImageView) holder.itemView);
        // The context is cast to Activity, so this adapter must be built with an Activity. The
        // preview opens at the bound position within the whole post.
        holder.itemView.setOnClickListener(v -> ImagePreviewActivity.open((Activity) context, position, pic._feedInfo));
    }

    @Override
    public int getItemCount() {
        return pics.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        Holder(ImageView itemView) {
            super(itemView);
        }
    }
}
