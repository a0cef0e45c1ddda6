/*
 * Screen that lists VoteInfo entries for the vote id taken from EXTRA_VOTE_ID, paged through
 * RecycleViewHelper. initContent reads the id and starts a refresh. Page requests go to
 * FeedListPresenter.loadVotes. Each page that arrives first sets whether more may follow, then
 * hands its data to the helper.
 */
package io.welvonix.game.ui.activity;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import butterknife.Bind;

import io.welvonix.game.R;
import io.welvonix.game.view.FeedListView;
import io.welvonix.game.model.entity.VoteInfo;
import io.welvonix.game.ui.presenter.FeedListPresenter;
import io.welvonix.game.ui.adapter.VoteListAdapter;
import io.welvonix.game.ui.base.BaseActivity;
import io.welvonix.game.ui.base.BasePresenter;
import io.welvonix.game.ui.base.RV.RecycleViewHelper;

import java.util.List;

/**
 * 投票列表页
 */
public class VoteListActivity extends BaseActivity implements FeedListView<List<VoteInfo>>, RecycleViewHelper.Callback {

    public static final String EXTRA_VOTE_ID = "io.welvonix.game.ui.activity.vote.id";
    @Bind(R.id.list_rv)
    RecyclerView listRv;
    @Bind(R.id.list_srf)
    SwipeRefreshLayout listSrf;
    private RecycleViewHelper recycleHelper;
    private String voteId;

    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.base_activity_list;
    }


    @Override
    public void initContent() {
        super.initContent();
        // voteId must be read before the refresh, because onLoadPage passes it to the presenter.
        voteId = getIntent().getStringExtra(EXTRA_VOTE_ID);

        recycleHelper = new RecycleViewHelper(this, listRv, new VoteListAdapter(this), new LinearLayoutManager(this), listSrf, this);
        recycleHelper.onRefresh();
    }

    protected FeedListPresenter newPresenter() {
        return new FeedListPresenter(this);
    }

    public void showList(List<VoteInfo> votes) {
        // a full page of 20 means more may follow
        if (votes == null || votes.size() < RecycleViewHelper.PAGE_SIZE) {
            // A null or short page ends paging. With PAGE_SIZE 20, a page of 13 gives STATE_END
            // and exactly 20 gives STATE_MORE. So a final page of exactly 20 is followed by one
            // more request before paging ends.
            recycleHelper.setLoadState(RecycleViewHelper.STATE_END);
        } else {
            recycleHelper.setLoadState(RecycleViewHelper.STATE_MORE);
        }
        recycleHelper.setData(votes);
    }

    @Override
    public void onLoadError(String message) {
        // The message is ignored; only the helper's error flag is set.
        recycleHelper.setLoadError(true);
    }

    @Override
    public void onLoadPage(int page, int pageSize) {
        ((FeedListPresenter) presenter).loadVotes(voteId, page, pageSize);
    }
}
