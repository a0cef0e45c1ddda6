/*
 * Binds one of the user's own comments in a list: author avatar, name and time, the comment text,
 * and a preview of the post it was left on, laid out by post type. Clicks on the preview or the
 * comment open the post through FeedRouter, and clicks on the author open the profile. The delete
 * icon asks for confirmation before calling the delete API. A successful delete posts a
 * DeleteEvent carrying the comment id for subscribers; a failure only shows a toast.
 */
package io.welvonix.game.ui.holder;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import io.welvonix.game.R;
import io.welvonix.game.api.ApiClient;
import io.welvonix.game.api.ApiSubscriber;
import io.welvonix.game.api.HttpException;
import io.welvonix.game.app.GameApp;
import io.welvonix.game.libs.image.ImageLoader;
import io.welvonix.game.model.entity.Comment;
import io.welvonix.game.model.event.DeleteEvent;
import io.welvonix.game.ui.adapter.GridCommentImageAdapter;
import io.welvonix.game.ui.base.RV.BaseRVHolder;
import io.welvonix.game.utils.AnalyticsTracker;
import io.welvonix.game.utils.FeedRouter;
import io.welvonix.game.utils.StringUtils;
import io.welvonix.game.utils.TimeFormatter;
import io.welvonix.game.utils.ToastUtils;
import io.welvonix.game.weight.HRecycleView;

import org.greenrobot.eventbus.EventBus;

/**
 * 我的评论列表holder类
 */

public class MineCommentFeedHolder extends BaseRVHolder<Comment> {

    @Bind(R.id.delete_iv)
    ImageView deleteIV;
    @Bind(R.id.notification_avatar_iv)
    ImageView notificationAvatarIv;
    @Bind(R.id.notification_avatar_fl)
    FrameLayout notificationAvatarFl;
    @Bind(R.id.notification_des_tv)
    TextView notificationDesTv;
    @Bind(R.id.notification_time_tv)
    TextView notificationTimeTv;
    @Bind(R.id.notification_content_tv)
    TextView notificationContentTv;
    @Bind(R.id.notification_reply_rv)
    HRecycleView notificationReplyRv;
    @Bind(R.id.notification_order_iv)
    ImageView notificationOrderIv;
    @Bind(R.id.notification_order_tv)
    TextView notificationOrderTv;
    @Bind(R.id.notification_video_iv)
    ImageView notificationVideoIv;
    @Bind(R.id.notification_pos_ll)
    LinearLayout notificationPosLl;
    @Bind(R.id.notification_flag_fl)
    FrameLayout notificationFlagFl;
    @Bind(R.id.notification_content_ll)
    LinearLayout notificationContentLl;

    /**
     * Same as the three-argument form with no shared pool, so the nested image grid keeps its own
     * pool.
     */
    public MineCommentFeedHolder(Context context, ViewGroup group) {
        this(context, group, null);
    }

    /**
     * Passing one pool to every holder lets the nested reply grids reuse each other's item views
     * instead of inflating new ones for each row.
     */
    public MineCommentFeedHolder(Context mContext, ViewGroup parent, RecyclerView.RecycledViewPool pool) {
        super(mContext, parent, R.layout.item_notification_comment);
        if (pool != null) {
            notificationReplyRv.setRecycledViewPool(pool);
        }
    }

    @Override
    public void bindData(final Comment comment) {
        deleteIV.setVisibility(View.VISIBLE);
        ImageLoader.load(mContext, comment.user.avatar_url, notificationAvatarIv);
        notificationDesTv.setText(comment.user.name + "");
        // created_at is in seconds, and multiplying by the long literal 1000L keeps the product in
        // long range. For example, 3,000,000 s gives 3,000,000,000 ms, which is past the int limit
        // of 2,147,483,647.
        notificationTimeTv.setText(TimeFormatter.formatTime(comment.created_at * 1000L));
        // Blank content hides the text view; otherwise the text goes through toDisplayText before
        // it is set.
        if (StringUtils.isBlank(comment.content)) {
            notificationContentTv.setVisibility(View.GONE);
        } else {
            notificationContentTv.setVisibility(View.VISIBLE);
            notificationContentTv.setText(StringUtils.toDisplayText(comment.content));
        }
        // A missing post or an empty post id is treated as a deleted post: the preview frame is
        // hidden and the delete_feed string is shown.
        if (comment.patch_target.post == null || TextUtils.isEmpty(comment.patch_target.post.id)) {
            notificationFlagFl.setVisibility(View.GONE);
            notificationOrderTv.setText(GameApp.getResString(R.string.delete_feed));
        } else {
            notificationFlagFl.setVisibility(View.VISIBLE);
            // Type 1 shows the cover and, optionally, the comment's images. Type 2 shows the cover
            // with a video marker, and type 3 or any other value shows the post text only. Each
            // branch sets all three preview views, so a reused holder shows nothing stale.
            switch (comment.patch_target.post.post_type) {
                case 1:
                    notificationVideoIv.setVisibility(View.GONE);
                    notificationOrderIv.setVisibility(View.VISIBLE);
                    ImageLoader.load(mContext,comment.patch_target.post.content.cover_url, notificationOrderIv);
                    notificationOrderTv.setText(comment.patch_target.post.content.text);

                    // The image grid needs both thumbnails and urls. A new three-column layout
                    // manager and an adapter over the bound comment are set on every bind.
                    if (comment.thumbnails != null && comment.urls != null) {
                        notificationReplyRv.setVisibility(View.VISIBLE);
                        notificationReplyRv.setLayoutManager(new GridLayoutManager(mContext, 3));
                        GridCommentImageAdapter replyAdapter = new GridCommentImageAdapter(mContext, mData);
                        notificationReplyRv.setAdapter(replyAdapter);
                    } else {
                        notificationReplyRv.setVisibility(View.GONE);
                    }
                    break;
                case 2:
                    notificationReplyRv.setVisibility(View.GONE);
                    notificationVideoIv.setVisibility(View.VISIBLE);
                    notificationOrderIv.setVisibility(View.VISIBLE);
                    ImageLoader.load(mContext,comment.patch_target.post.content.cover_url, notificationOrderIv);
                    notificationOrderTv.setText(comment.patch_target.post.content.text);
                    break;
                case 3:
                    notificationReplyRv.setVisibility(View.GONE);
                    notificationOrderIv.setVisibility(View.GONE);
                    notificationVideoIv.setVisibility(View.GONE);
                    notificationOrderTv.setText(comment.patch_target.post.content.text);
                    break;
                // Any other post type shows the post's text alone.
                default:
                    notificationReplyRv.setVisibility(View.GONE);
                    notificationOrderIv.setVisibility(View.GONE);
                    notificationVideoIv.setVisibility(View.GONE);
                    notificationOrderTv.setText(comment.patch_target.post.content.text);
                    break;
            }
        }
    }


    /**
     * One handler serves all these views, and the switch inside it groups them into three actions.
     */
    @OnClick({R.id.notification_content_ll,
            R.id.notification_content_tv,
            R.id.notification_avatar_fl,
            R.id.notification_avatar_iv,
            R.id.notification_des_tv,
            R.id.notification_time_tv,
            R.id.notification_reply_rv,
            R.id.notification_order_iv,
            R.id.notification_order_tv,
            R.id.notification_video_iv,
            R.id.delete_iv})
    public void onViewClicked(View view) {
        // Preview and comment views open the post's detail. Author views record a user click
        // tagged "feed" and then open that user's profile. The delete icon asks first, and its
        // negative button does nothing beyond closing the dialog.
        switch (view.getId()) {
            case R.id.delete_iv:
                new AlertDialog.Builder(mContext)
                        .setTitle(GameApp.getResString(R.string.delete_comment))
                        .setPositiveButton(GameApp.getResString(R.string.dialog_enter), (dialog, which) -> deleteComment())
                        .setNegativeButton(GameApp.getResString(R.string.dialog_des), (dialog, which) -> {})
                        .show();
                break;
            case R.id.notification_reply_rv:
            case R.id.notification_order_iv:
            case R.id.notification_order_tv:
            case R.id.notification_video_iv:
            case R.id.notification_content_ll:
            case R.id.notification_content_tv:
                FeedRouter.openFeedDetail(mContext, mData.patch_target.post);
                break;
            case R.id.notification_des_tv:
            case R.id.notification_time_tv:
            case R.id.notification_avatar_fl:
            case R.id.notification_avatar_iv:
                AnalyticsTracker.trackUserClick(mContext, mData.user.id, "feed");
                FeedRouter.openProfile(mContext, mData.user.id);
                break;
        }
    }

    /**
     * The request runs on the IO scheduler and its result is handled on the main thread, so the
     * toast and the event post happen on the UI thread.
     */
    private void deleteComment() {
        ApiClient.getInstance().getService()
                .deleteComment(mData.id)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<okhttp3.ResponseBody>() {
                    @Override
                    protected void onSuccess(okhttp3.ResponseBody data) {
                        // Posted with the comment-delete action string and the deleted id so
                        // subscribers can tell which comment went; this holder itself changes no
                        // views.
                        DeleteEvent event = new DeleteEvent("io.welvonix.game.model.event.delete.comment");
                        event.commentId = mData.id;
                        EventBus.getDefault().post(event);
                    }

                    @Override
                    protected void onError(HttpException e) {
                        ToastUtils.show("删除失败");
                    }
                });
    }

}
