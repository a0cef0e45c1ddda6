/*
 * Page of FeedInfo posts with a flag for whether more remain.
 */
package io.welvonix.game.model.response;

import io.welvonix.game.model.entity.FeedInfo;

import java.util.List;

public class HomeFollowResponse {
    public List<FeedInfo> data;
    public boolean has_more;
}
