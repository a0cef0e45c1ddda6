/*
 * Binds NotificationContainer items to notification rows through one holder type. Each bind fills
 * the creator's avatar and name, or the system label when there is no creator, plus the time, the
 * text and, when there is one, the target post's cover and text. It then sets click handlers: the
 * avatar opens the creator, and the row opens the post or else the target user.
 */
package io.welvonix.game.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import io.welvonix.game.R;
import io.welvonix.game.libs.image.ImageLoader;
import io.welvonix.game.model.entity.FeedInfo;
import io.welvonix.game.model.entity.Notification;
import io.welvonix.game.model.entity.NotificationContainer;
import io.welvonix.game.ui.base.RV.BaseRVAdapter;
import io.welvonix.game.ui.base.RV.BaseRVHolder;
import io.welvonix.game.utils.FeedRouter;
import io.welvonix.game.utils.TimeFormatter;

/**
 * The notification rows of one message channel (NotificationFragment): who did it, when, what it
 * says and the post it is about. A row opens that post, else the user it is about; the avatar
 * opens its creator.
 */
public class MineNotificationAdapter extends BaseRVAdapter<NotificationContainer> {

    public MineNotificationAdapter(Context context) {
        super(context);
    }

    @Override
    protected BaseRVHolder<NotificationContainer> createHolder(ViewGroup parent, int viewType) {
        return new NotificationHolder(context, parent);
    }

    static class NotificationHolder extends BaseRVHolder<NotificationContainer> {
        /**
         * These initializers run after the BaseRVHolder constructor has inflated the layout, so
         * itemView is already set when they look up the views.
         */
        private final ImageView avatar = itemView.findViewById(R.id.notification_avatar_iv);
        private final TextView name = itemView.findViewById(R.id.notification_des_tv);
        private final TextView time = itemView.findViewById(R.id.notification_time_tv);
        private final TextView content = itemView.findViewById(R.id.notification_content_tv);
        private final View post = itemView.findViewById(R.id.notification_pos_ll);
        private final View cover = itemView.findViewById(R.id.notification_flag_fl);
        private final ImageView coverImage = itemView.findViewById(R.id.notification_order_iv);
        private final TextView postText = itemView.findViewById(R.id.notification_order_tv);

        NotificationHolder(Context context, ViewGroup parent) {
            super(context, parent, R.layout.item_notification_comment);
        }

        @Override
        public void bindData(NotificationContainer item) {
            Notification n = item.notification;
            // system notices have no creator
            ImageLoader.load(context, n.creator == null ? null : n.creator.avatar_url, avatar);
            name.setText(n.creator == null ? context.getString(R.string.message_system) : n.creator.name);
            // created_at is in seconds. The 1000L multiply is done in long, so 1,500,000,000 s
            // becomes 1,500,000,000,000 ms with no int overflow.
            time.setText(TimeFormatter.formatTime(n.created_at * 1000L));
            content.setText(n.content);
            FeedInfo target = n.target == null ? null : n.target.post;
            post.setVisibility(target == null ? View.GONE : View.VISIBLE);
            if (target != null) {
                // The cover frame is hidden when the post has no cover URL, though the load is
                // still called with that empty value.
                cover.setVisibility(TextUtils.isEmpty(target.content.cover_url) ? View.GONE : View.VISIBLE);
                ImageLoader.load(context, target.content.cover_url, coverImage);
                postText.setText(target.content.text);
            }
            // Listeners are set again on every bind, so a recycled row never keeps an earlier
            // item's targets.
            avatar.setOnClickListener(v -> {
                if (n.creator != null) {
                    FeedRouter.openProfile(context, n.creator.id);
                }
            });
            itemView.setOnClickListener(v -> {
                // The post takes priority over the user; when a notification has neither, a tap
                // does nothing.
                if (target != null) {
                    FeedRouter.openPost(context, target.id, false);
                } else if (n.target != null && n.target.user != null) {
                    FeedRouter.openProfile(context, n.target.user.id);
                }
            });
        }
    }
}
