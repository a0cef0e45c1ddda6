/*
 * Binds each VoteInfo to a row with its voter's name and avatar, the avatar loaded by ImageLoader
 * from the user's avatar URL; rows have no tap action.
 */
package io.welvonix.game.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import io.welvonix.game.R;
import io.welvonix.game.libs.image.ImageLoader;
import io.welvonix.game.model.entity.VoteInfo;
import io.welvonix.game.ui.base.RV.BaseRVAdapter;
import io.welvonix.game.ui.base.RV.BaseRVHolder;

/**
 * The voters of one option, newest first.
 */
public class VoteListAdapter extends BaseRVAdapter<VoteInfo> {

    public VoteListAdapter(Context context) {
        super(context);
    }

    @Override
    protected BaseRVHolder<VoteInfo> createHolder(ViewGroup parent, int viewType) {
        return new BaseRVHolder<VoteInfo>(context, parent, R.layout.item_vote_list) {
            @Override
            public void bindData(VoteInfo info) {
                ((TextView) itemView.findViewById(R.id.vote_user_name_tv)).setText(info.user.name);
                // Uses the three-argument load, with no colour resource as UserAdapter passes.
                ImageLoader.load(context, info.user.avatar_url, itemView.findViewById(R.id.vote_user_avatar_iv));
            }
        };
    }
}
