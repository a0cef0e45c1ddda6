/*
 * Feed row that lays out a post's images as a three-column grid inside an HRecycleView, below the
 * common parts filled by FeedBaseHolder. A click on the grid's container opens the post detail.
 */
package io.welvonix.game.ui.holder;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import butterknife.Bind;

import io.welvonix.game.R;
import io.welvonix.game.model.entity.FeedInfo;
import io.welvonix.game.model.entity.PicData;
import io.welvonix.game.ui.adapter.GridImageAdapter;
import io.welvonix.game.utils.FeedRouter;
import io.welvonix.game.weight.HRecycleView;

public class FeedGridHolder extends FeedBaseHolder {
    @Bind(R.id.photolist)
    HRecycleView photolist;
    public FeedGridHolder(Context context, ViewGroup viewGroup, RecyclerView.RecycledViewPool pool) {
        super(context, viewGroup, R.layout.item_feed_three_pic_news, pool);
        if (pool != null) {
            // Sharing the pool lets image cells be reused across rows; with a null pool the grid
            // keeps its own default pool.
            photolist.setRecycledViewPool(pool);
        }
    }

    @Override
    public void bindData(FeedInfo item) {
        super.bindData(item);
        // Each image gets a back-reference to its post before the adapter sees it; content and its
        // items must be non-null here.
        for (PicData pic : item.content.items) {
            pic._feedInfo = item;
        }
        photolist.setOnContainerClickListener(() -> FeedRouter.openFeedDetail(context, item));
        // A new layout manager and adapter are created on every bind.
        photolist.setLayoutManager(new GridLayoutManager(context, 3));
        GridImageAdapter adapter = new GridImageAdapter(context, item.content.items);
        photolist.setAdapter(adapter);
    }
}
