package io.welvonix.game.ui.presenter;

import io.welvonix.game.api.ApiSubscriber;
import io.welvonix.game.api.HttpException;
import io.welvonix.game.api.ResponseMapper;
import io.welvonix.game.model.entity.Vote;
import io.welvonix.game.ui.base.BasePresenter;
import io.welvonix.game.view.FeedListView;

import java.util.List;

/**
 * Presenter for the vote detail screen: the options of a vote post, each with its latest votes.
 */
public class VoteDetailPresenter extends BasePresenter<FeedListView<List<Vote>>> {
    public VoteDetailPresenter(FeedListView<List<Vote>> view) {
        super(view);
    }

    /**
     * The options endpoint is not paged: every page asks for the whole list, and the screen
     * replaces its rows with it.
     */
    public void loadVotes(String feedId, int page, int pageSize) {
        // page and pageSize are not sent, so page 2 returns the same options as page 1.
        addSubscription(apiService.getPostOptions(feedId).map(new ResponseMapper<List<Vote>>()), new ApiSubscriber<List<Vote>>() {
            @Override
            protected void onSuccess(List<Vote> votes) {
                // The list goes to the view unchanged, including when it is empty.
                view.showList(votes);
            }

            @Override
            protected void onError(HttpException e) {
                view.showError(e.message);
            }
        });
    }
}
