/*
 * Connects MineCommentFeedHolder's thirteen view fields to one row of the user's comment list.
 * Each view is found by id as a required view: a layout missing any of these ids makes bind throw,
 * and the description string names the field. Every field except the position row and the flag
 * frame also gets a debounced click listener. Each listener forwards the tapped view to the one
 * onViewClicked method, so that method has to tell the sources apart by the view it receives.
 * There is no parent binder, so bind and unbind cover exactly these fields.
 */
package io.welvonix.game.ui.holder;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import io.welvonix.game.R;

/**
 * Binder for MineCommentFeedHolder, in the form ButterKnife generates. Every view but the
 * position row and the flag frame also goes to onViewClicked.
 */
public class MineCommentFeedHolder$$ViewBinder<T extends MineCommentFeedHolder> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T holder, Object source) {
        View view;
        // The delete button is the first required view. If its id is missing, nothing else in the
        // row is bound.
        view = finder.findRequiredView(source, R.id.delete_iv, "field 'deleteIV' and method 'onViewClicked'");
        holder.deleteIV = finder.castView(view, R.id.delete_iv, "field 'deleteIV'");
        // ButterKnife's debouncing listener drops a repeated tap that arrives before the previous
        // click is released. A quick double tap therefore reaches onViewClicked once, not twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                holder.onViewClicked(clicked);
            }
        });
        // The avatar image and the avatar frame around it both get listeners. A tap is delivered
        // with whichever of the two views handled it, so onViewClicked may see either id for the
        // same gesture.
        view = finder.findRequiredView(source, R.id.notification_avatar_iv, "field 'notificationAvatarIv' and method 'onViewClicked'");
        holder.notificationAvatarIv = finder.castView(view, R.id.notification_avatar_iv, "field 'notificationAvatarIv'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                holder.onViewClicked(clicked);
            }
        });
        // The frame is bound as its own field. The holder can then show or hide the frame
        // separately from the image inside it.
        view = finder.findRequiredView(source, R.id.notification_avatar_fl, "field 'notificationAvatarFl' and method 'onViewClicked'");
        holder.notificationAvatarFl = finder.castView(view, R.id.notification_avatar_fl, "field 'notificationAvatarFl'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                holder.onViewClicked(clicked);
            }
        });
        // Text views are clickable too, so a tap on the description, time or content goes to the
        // same handler as a tap on the row's other parts.
        view = finder.findRequiredView(source, R.id.notification_des_tv, "field 'notificationDesTv' and method 'onViewClicked'");
        holder.notificationDesTv = finder.castView(view, R.id.notification_des_tv, "field 'notificationDesTv'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                holder.onViewClicked(clicked);
            }
        });
        view = finder.findRequiredView(source, R.id.notification_time_tv, "field 'notificationTimeTv' and method 'onViewClicked'");
        holder.notificationTimeTv = finder.castView(view, R.id.notification_time_tv, "field 'notificationTimeTv'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                holder.onViewClicked(clicked);
            }
        });
        view = finder.findRequiredView(source, R.id.notification_content_tv, "field 'notificationContentTv' and method 'onViewClicked'");
        holder.notificationContentTv = finder.castView(view, R.id.notification_content_tv, "field 'notificationContentTv'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                holder.onViewClicked(clicked);
            }
        });
        // The listener sits on the reply list view as a whole and is not set on its rows.
        view = finder.findRequiredView(source, R.id.notification_reply_rv, "field 'notificationReplyRv' and method 'onViewClicked'");
        holder.notificationReplyRv = finder.castView(view, R.id.notification_reply_rv, "field 'notificationReplyRv'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                holder.onViewClicked(clicked);
            }
        });
        // The order image and the order text below are separate fields, each with its own listener
        // to the shared handler.
        view = finder.findRequiredView(source, R.id.notification_order_iv, "field 'notificationOrderIv' and method 'onViewClicked'");
        holder.notificationOrderIv = finder.castView(view, R.id.notification_order_iv, "field 'notificationOrderIv'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                holder.onViewClicked(clicked);
            }
        });
        view = finder.findRequiredView(source, R.id.notification_order_tv, "field 'notificationOrderTv' and method 'onViewClicked'");
        holder.notificationOrderTv = finder.castView(view, R.id.notification_order_tv, "field 'notificationOrderTv'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                holder.onViewClicked(clicked);
            }
        });
        // The video image is clickable like the other views. What a tap on it does is decided in
        // onViewClicked.
        view = finder.findRequiredView(source, R.id.notification_video_iv, "field 'notificationVideoIv' and method 'onViewClicked'");
        holder.notificationVideoIv = finder.castView(view, R.id.notification_video_iv, "field 'notificationVideoIv'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                holder.onViewClicked(clicked);
            }
        });
        // The position row and the flag frame get no listener. They are only looked up so the
        // holder can fill or show them.
        view = finder.findRequiredView(source, R.id.notification_pos_ll, "field 'notificationPosLl'");
        holder.notificationPosLl = finder.castView(view, R.id.notification_pos_ll, "field 'notificationPosLl'");
        view = finder.findRequiredView(source, R.id.notification_flag_fl, "field 'notificationFlagFl'");
        holder.notificationFlagFl = finder.castView(view, R.id.notification_flag_fl, "field 'notificationFlagFl'");
        // The content container is bound last and also forwards its taps. It takes a tap only
        // where the child views inside it do not handle it themselves.
        view = finder.findRequiredView(source, R.id.notification_content_ll, "field 'notificationContentLl' and method 'onViewClicked'");
        holder.notificationContentLl = finder.castView(view, R.id.notification_content_ll, "field 'notificationContentLl'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                holder.onViewClicked(clicked);
            }
        });
    }

    /**
     * unbind clears the same thirteen fields that bind set. It does not remove the listeners
     * already attached to the views.
     */
    @Override
    public void unbind(T holder) {
        holder.deleteIV = null;
        holder.notificationAvatarIv = null;
        holder.notificationAvatarFl = null;
        holder.notificationDesTv = null;
        holder.notificationTimeTv = null;
        holder.notificationContentTv = null;
        holder.notificationReplyRv = null;
        holder.notificationOrderIv = null;
        holder.notificationOrderTv = null;
        holder.notificationVideoIv = null;
        holder.notificationPosLl = null;
        holder.notificationFlagFl = null;
        holder.notificationContentLl = null;
    }
}
