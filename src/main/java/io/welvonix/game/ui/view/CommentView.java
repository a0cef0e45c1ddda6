package io.welvonix.game.ui.view;

import io.welvonix.game.model.entity.FeedInfo;
import io.welvonix.game.ui.base.RV.BaseModel;
import io.welvonix.game.view.BaseView;

import java.util.List;

/** A post with its comments, and a comment with its replies (CommentPresenter). */
public interface CommentView extends BaseView {
    void showFeed(FeedInfo feed);

    void showFeedDetail(FeedInfo feed);

    void onFeedLoaded(FeedInfo feed);

    /**
     * Rows of the post's comments.
     */
    void showComments(List<BaseModel> items);

    /**
     * Rows of one comment's replies, as shown by CommentPresenter.
     */
    void showSonComments(List<BaseModel> items);
}
