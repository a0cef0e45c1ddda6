/*
 * Gives first load, refresh and next page a callback each, and hands request failures over as the
 * whole HttpException rather than as a message.
 */
package io.welvonix.game.view;

import io.welvonix.game.api.HttpException;
import io.welvonix.game.model.entity.FeedInfo;

import java.util.List;

/** A channel feed page (FeedPresenter). */
public interface FeedView extends BaseView {
    void showRequestError(HttpException e);

    void showLatestFeeds(List<FeedInfo> feeds);

    void showRefreshedFeeds(List<FeedInfo> feeds);

    void showMoreFeeds(List<FeedInfo> feeds);
}
