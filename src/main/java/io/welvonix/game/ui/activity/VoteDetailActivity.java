/*
 * Screen that lists the votes of one feed item, whose id comes from the EXTRA_FEED_ID intent
 * extra. RecycleViewHelper handles the list and its paging. initData starts a refresh, and
 * onLoadPage forwards each page request with the feed id to VoteDetailPresenter. Results come back
 * through showList and errors through onLoadError.
 */
package io.welvonix.game.ui.activity;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import butterknife.Bind;

import io.welvonix.game.R;
import io.welvonix.game.view.FeedListView;
import io.welvonix.game.model.entity.Vote;
import io.welvonix.game.ui.presenter.VoteDetailPresenter;
import io.welvonix.game.ui.adapter.VoteDetailAdapter;
import io.welvonix.game.ui.base.BaseActivity;
import io.welvonix.game.ui.base.BasePresenter;
import io.welvonix.game.ui.base.RV.RecycleViewHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 投票详情页
 */
public class VoteDetailActivity extends BaseActivity implements FeedListView<List<Vote>>, RecycleViewHelper.Callback {

    /**
     * Intent extra key for the feed id that initData reads.
     */
    public static final String EXTRA_FEED_ID = "io.welvonix.game.ui.activity.vote.feed.id";
    public String feedId;
    @Bind(R.id.list_rv)
    RecyclerView listRv;
    @Bind(R.id.list_srf)
    SwipeRefreshLayout listSrf;
    private RecycleViewHelper recycleHelper;

    @Override
    protected BasePresenter createPresenter() {
        // newPresenter returns a VoteDetailPresenter, the type onLoadPage casts presenter to.
        return newPresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.base_activity_list;
    }


    @Override
    public void initData() {
        super.initData();
        setTitleBar("投票详情", "");

        // feedId must be set before the refresh below, because onLoadPage passes it to the
        // presenter.
        feedId = getIntent().getStringExtra(EXTRA_FEED_ID);

        recycleHelper = new RecycleViewHelper(this, listRv, new VoteDetailAdapter(this), new LinearLayoutManager(this), listSrf, this);
        recycleHelper.onRefresh();
    }

    protected VoteDetailPresenter newPresenter() {
        return new VoteDetailPresenter(this);
    }

    public void showList(List<Vote> votes) {
        List<Vote> filteredVotes = new ArrayList<>();
        for (int i = 0; i < votes.size(); i++) {
            Vote vote = votes.get(i);
            // _option_position keeps each vote's index in the full server list, so shown votes
            // keep their original positions after empty ones are dropped. For example, with three
            // votes where only the second has no latest_votes, the shown votes carry 0 and 2.
            vote._option_position = i;
            if (vote.latest_votes.size() > 0) {
                filteredVotes.add(votes.get(i));
            }
        }
        // The state is set to STATE_NONE however many votes arrived.
        recycleHelper.setLoadState(RecycleViewHelper.STATE_NONE);
        recycleHelper.setData(filteredVotes);
    }

    @Override
    public void onLoadError(String message) {
        // The message is ignored; only the helper's error flag is set.
        recycleHelper.setLoadError(true);
    }

    @Override
    public void onLoadPage(int page, int pageSize) {
        ((VoteDetailPresenter) presenter).loadVotes(feedId, page, pageSize);
    }
}
