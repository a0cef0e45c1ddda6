/*
 * Renders a mixed list of BaseModel items in one RecyclerView, choosing a row kind from each
 * item's class. setItems swaps in the list that all other methods read. Post rows inflate a layout
 * and fill a nested picture grid. User and flag rows share a text-only layout. Comment rows use
 * CommentItemHolder and report taps to the listener given at construction.
 */
package io.welvonix.game.ui.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import io.welvonix.game.R;
import io.welvonix.game.model.entity.Comment;
import io.welvonix.game.model.entity.CommentTypeFlag;
import io.welvonix.game.model.entity.FeedInfo;
import io.welvonix.game.model.entity.PicData;
import io.welvonix.game.model.entity.PostUser;
import io.welvonix.game.ui.base.RV.BaseModel;
import io.welvonix.game.ui.holder.CommentItemHolder;
import io.welvonix.game.utils.FeedRouter;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of a post's detail as CommentPresenter lists them: the post, its author (opens the
 * profile), the marks before the hot and the newest comments, and the comments (a tap goes to the
 * listener).
 */
public class CommentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public interface OnCommentClickListener {
        void onCommentClick(Comment comment);
    }

    /**
     * The four view types, decided in getItemViewType by the item's class.
     */
    private static final int TYPE_POST = 0;
    private static final int TYPE_USER = 1;
    private static final int TYPE_FLAG = 2;
    private static final int TYPE_COMMENT = 3;

    private final Context context;
    private final OnCommentClickListener listener;
    /**
     * Starts empty, so the adapter reports zero rows until setItems is called.
     */
    private List<BaseModel> items = new ArrayList<>();

    public CommentAdapter(Context context, OnCommentClickListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void setItems(List<BaseModel> items) {
        // The caller's list is stored as given and every row is redrawn.
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        BaseModel item = items.get(position);
        if (item instanceof FeedInfo) {
            return TYPE_POST;
        }
        if (item instanceof PostUser) {
            return TYPE_USER;
        }
        // Anything that is not a post, user or comment counts as a flag, and onBindViewHolder
        // casts it to CommentTypeFlag.
        return item instanceof Comment ? TYPE_COMMENT : TYPE_FLAG;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_COMMENT) {
            // Created without a parent. A click reads the item at the holder's current adapter
            // position, so after setItems it reports whichever comment now sits there.
            return new CommentItemHolder(context, null) {
                @Override
                public void onClick() {
                    listener.onCommentClick((Comment) items.get(getAdapterPosition()));
                }
            };
        }
        // User and flag rows share the text-row layout and both cast itemView to TextView, so that
        // layout's root must be a TextView.
        int layout = viewType == TYPE_POST ? R.layout.feedcore_detail_post : R.layout.feedcore_text_row;
        return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(layout, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        BaseModel item = items.get(position);
        if (item instanceof FeedInfo) {
            bindPost(holder.itemView, (FeedInfo) item);
        } else if (item instanceof PostUser) {
            PostUser user = (PostUser) item;
            ((TextView) holder.itemView).setText("作者：" + user.name);
            // The user is captured per bind, so a recycled row opens the profile it now shows.
            holder.itemView.setOnClickListener(v -> FeedRouter.openProfile(context, user.id));
        } else if (item instanceof Comment) {
            ((CommentItemHolder) holder).bindData((Comment) item);
        } else {
            ((TextView) holder.itemView).setText(((CommentTypeFlag) item).type == 1 ? "热门评论" : "最新评论");
            ((TextView) holder.itemView).setTextColor(context.getColor(R.color.feedcore_sub_text));
        }
    }

    private void bindPost(View view, FeedInfo feed) {
        ((TextView) view.findViewById(R.id.feedcore_post_text)).setText(feed.content.text);
        // Each picture gets a back-reference to its post before the grid binds, because
        // GridImageAdapter reads urls and opens the preview through _feedInfo.
        for (PicData pic : feed.content.items) {
            pic._feedInfo = feed;
        }
        RecyclerView pics = view.findViewById(R.id.feedcore_post_pics);
        // A new three-column layout manager and adapter are set on every bind, so a recycled row
        // never keeps a previous post's pictures.
        pics.setLayoutManager(new GridLayoutManager(context, 3));
        pics.setAdapter(new GridImageAdapter(context, feed.content.items));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
