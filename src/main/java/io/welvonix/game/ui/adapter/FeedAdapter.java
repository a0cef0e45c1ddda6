package io.welvonix.game.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.TextView;

import io.welvonix.game.R;

import io.welvonix.game.model.entity.FeedInfo;
import io.welvonix.game.model.event.CollectEvent;
import io.welvonix.game.model.event.ShareSuccessEvent;
import io.welvonix.game.ui.base.RV.BaseRVAdapter;
import io.welvonix.game.ui.base.RV.BaseRVHolder;
import io.welvonix.game.ui.holder.FeedGridHolder;
import io.welvonix.game.ui.holder.FeedOnePicHeightHolder;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * A list of posts: a picture post with a single picture gets the one tall picture row, every other
 * post the grid row (empty for text posts). FeedPresenter's "seen up to here" flag gets a text row.
 * A screen that shows it registers it on EventBus, so its rows follow shares and collects.
 */
public class FeedAdapter extends BaseRVAdapter<FeedInfo> {
    private static final int TYPE_ONE_PIC = 1;
    private static final int TYPE_SEEN_FLAG = 2;
    /**
     * A single pool is passed to every post holder, so their inner views can be shared across
     * rows.
     */
    private final RecyclerView.RecycledViewPool pool = new RecyclerView.RecycledViewPool();

    public FeedAdapter(Context context) {
        super(context);
    }

    @Override
    public int getItemViewType(int position) {
        // The seen flag is checked first and wins over the post type. The bounds checks let
        // positions past the items fall through to the base type.
        if (position < items.size() && items.get(position)._show_type == 1) {
            return TYPE_SEEN_FLAG;
        }
        // Only a picture post (post_type 1) with exactly one picture gets the tall row; zero or
        // several pictures use the grid.
        if (position < items.size() && items.get(position).post_type == 1 && items.get(position).content.items.size() == 1) {
            return TYPE_ONE_PIC;
        }
        return super.getItemViewType(position);
    }

    @Override
    protected BaseRVHolder<FeedInfo> createHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_SEEN_FLAG) {
            return new BaseRVHolder<FeedInfo>(context, parent, R.layout.feedcore_text_row) {
                @Override
                public void bindData(FeedInfo item) {
                    ((TextView) itemView).setText(R.string.feed_seen_flag);
                }
            };
        }
        if (viewType == TYPE_ONE_PIC) {
            return new FeedOnePicHeightHolder(context, parent, pool);
        }
        return new FeedGridHolder(context, parent, pool);
    }

    /** A post shared (ShareUtils): its row counts the share at once. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventShare(ShareSuccessEvent event) {
        for (FeedInfo feed : items) {
            if (TextUtils.equals(feed.id, event.feedId)) {
                // Every row whose id matches is counted and redrawn.
                feed.share_count++;
                notifyDataSetChanged();
            }
        }
    }

    /** A post collected or no longer (ShareUtils, CommentPresenter): its row's flag, which its share dialog starts from. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventCollect(CollectEvent event) {
        for (FeedInfo feed : items) {
            if (TextUtils.equals(feed.id, event.postId)) {
                // Only the flag changes and nothing is redrawn; the share dialog reads it when
                // opened.
                feed.collected = event.isCollect;
            }
        }
    }
}
