/*
 * Binds each Vote option to a row with its numbered label, its count, and the names of its latest
 * voters joined by "、". A tap starts VoteListActivity with the vote's id under EXTRA_VOTE_ID. Rows
 * are rebuilt from the Vote alone on each bind.
 */
package io.welvonix.game.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.TextView;

import io.welvonix.game.R;
import io.welvonix.game.model.entity.Vote;
import io.welvonix.game.model.entity.VoteInfo;
import io.welvonix.game.ui.activity.VoteListActivity;
import io.welvonix.game.ui.base.RV.BaseRVAdapter;
import io.welvonix.game.ui.base.RV.BaseRVHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * The options of a vote post: each with its count and latest voters; a tap lists all its voters.
 */
public class VoteDetailAdapter extends BaseRVAdapter<Vote> {

    public VoteDetailAdapter(Context context) {
        super(context);
    }

    @Override
    protected BaseRVHolder<Vote> createHolder(ViewGroup parent, int viewType) {
        return new BaseRVHolder<Vote>(context, parent, R.layout.item_vote_detail) {
            @Override
            public void bindData(Vote vote) {
                // _option_position is the option's place among all options, shown counted from 1
                ((TextView) itemView.findViewById(R.id.vote_option_tv)).setText(
                        context.getString(R.string.vote_option, vote._option_position + 1, vote.content));
                ((TextView) itemView.findViewById(R.id.vote_count_tv)).setText(context.getString(R.string.vote_count, vote.count));
                // Names keep the order of latest_votes, so the newest first if the server sends
                // them so; an empty list leaves the voters text blank.
                List<String> names = new ArrayList<>();
                for (VoteInfo info : vote.latest_votes) {
                    names.add(info.user.name);
                }
                ((TextView) itemView.findViewById(R.id.vote_voters_tv)).setText(TextUtils.join("、", names));
                // Passes vote.id, not the option position, so the next screen loads voters by id.
                itemView.setOnClickListener(v -> context.startActivity(new Intent(context, VoteListActivity.class)
                        .putExtra(VoteListActivity.EXTRA_VOTE_ID, vote.id)));
            }
        };
    }
}
