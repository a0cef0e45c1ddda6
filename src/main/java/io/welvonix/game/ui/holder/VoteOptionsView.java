/*
 * Builds a post's vote as a column of text lines inside a container the caller supplies. The
 * column has one line per option and a final line with the total number of voters. bind decides
 * the mode from whether any option is marked voted. Unvoted lines send the vote to the server.
 * Voted lines, and the total line in both modes, open VoteDetailActivity for the post. A
 * successful vote updates the option and the feed in place, clears the container and calls bind
 * again.
 */
package io.welvonix.game.ui.holder;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.welvonix.game.R;
import io.welvonix.game.api.ApiClient;
import io.welvonix.game.api.ApiEncoder;
import io.welvonix.game.api.ApiSubscriber;
import io.welvonix.game.api.HttpException;
import io.welvonix.game.model.entity.FeedInfo;
import io.welvonix.game.model.entity.Vote;
import io.welvonix.game.ui.activity.VoteDetailActivity;
import io.welvonix.game.utils.ToastUtils;

import java.util.Collections;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * A post's vote: one line per option, then the number of votes. Before the user has voted, a tap
 * on an option casts the vote; after it, the lines show the counts and a tap opens the detail.
 */
public class VoteOptionsView {
    private final Context context;

    public VoteOptionsView(Context context) {
        this.context = context;
    }

    /**
     * bind only appends lines and never clears the container first, so a caller that binds twice
     * gets the lines twice. With an empty option list, only the total line is added.
     */
    public void bind(List<Vote> options, FeedInfo feed, LinearLayout container) {
        // The whole vote counts as voted if any single option has its voted flag set. In that case
        // every line switches to showing counts.
        boolean voted = false;
        for (Vote option : options) {
            voted |= option.voted;
        }
        for (Vote option : options) {
            // Example: options A(count 3) and B(count 5) with a total of 8, none voted, give the
            // lines "A", "B" and "8 人参与投票". After a successful vote on A where the server returns
            // count 4, the lines become "A  4票", "B  5票" and "9 人参与投票".
            container.addView(voted ? line(option.content + "  " + option.count + "票", v -> openDetail(feed))
                    : line(option.content, v -> vote(option, options, feed, container)));
        }
        container.addView(line(feed.total_vote_count + " 人参与投票", v -> openDetail(feed)));
    }

    private void vote(Vote option, List<Vote> options, FeedInfo feed, LinearLayout container) {
        // The request runs on the io scheduler, and its result is observed on the main thread so
        // that the callbacks can change views.
        ApiClient.getInstance().getService()
                .votePost(feed.id, ApiEncoder.encode(Collections.singletonMap("option_id", option.id)))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<Vote>() {
                    @Override
                    protected void onSuccess(Vote result) {
                        // Only the chosen option's count is taken from the server's answer. The
                        // counts of the other options keep their local values.
                        option.count = result.count;
                        option.voted = true;
                        // The total is raised by one locally instead of being read from the
                        // response.
                        feed.total_vote_count++;
                        // The container must be emptied before bind runs again, because bind
                        // appends lines.
                        container.removeAllViews();
                        bind(options, feed, container);
                    }

                    @Override
                    protected void onError(HttpException e) {
                        // On failure the options are left unchanged and stay tappable, so the user
                        // can try again.
                        ToastUtils.show(e.message);
                    }
                });
    }

    private void openDetail(FeedInfo feed) {
        context.startActivity(new Intent(context, VoteDetailActivity.class)
                .putExtra(VoteDetailActivity.EXTRA_FEED_ID, feed.id));
    }

    /**
     * Each line is inflated with no parent. The view therefore gets its layout parameters from the
     * container it is added to.
     */
    private TextView line(String text, View.OnClickListener onClick) {
        TextView view = (TextView) LayoutInflater.from(context).inflate(R.layout.feedcore_text_row, null);
        view.setText(text);
        view.setOnClickListener(onClick);
        return view;
    }
}
