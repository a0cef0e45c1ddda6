/*
 * Shows PostUser rows in the item_mine_row layout: the avatar is made visible and loaded from the
 * user's avatar URL, the name becomes the title, and a tap opens that user's profile by id through
 * FeedRouter.
 */
package io.welvonix.game.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import io.welvonix.game.R;
import io.welvonix.game.libs.image.ImageLoader;
import io.welvonix.game.model.entity.PostUser;
import io.welvonix.game.ui.base.RV.BaseRVAdapter;
import io.welvonix.game.ui.base.RV.BaseRVHolder;
import io.welvonix.game.utils.FeedRouter;

/** User rows (avatar and name) of UserListActivity; a row opens the user's profile. */
public class UserAdapter extends BaseRVAdapter<PostUser> {
    public UserAdapter(Context context) {
        super(context);
    }

    @Override
    protected BaseRVHolder<PostUser> createHolder(ViewGroup parent, int viewType) {
        return new BaseRVHolder<PostUser>(context, parent, R.layout.item_mine_row) {
            @Override
            public void bindData(PostUser user) {
                ImageView avatar = itemView.findViewById(R.id.mine_row_avatar);
                // Set on every bind, so the avatar shows whatever the layout's own setting is.
                avatar.setVisibility(View.VISIBLE);
                ImageLoader.load(context, user.avatar_url, avatar, R.color.mine_avatar_bg);
                ((TextView) itemView.findViewById(R.id.mine_row_title)).setText(user.name);
                // Replaced at each bind, so a recycled row opens the profile of the user it now
                // shows.
                itemView.setOnClickListener(v -> FeedRouter.openProfile(context, user.id));
            }
        };
    }
}
