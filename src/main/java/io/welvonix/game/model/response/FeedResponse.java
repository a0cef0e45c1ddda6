/*
 * Page of FeedInfo posts with a request time, a load_from_local flag and a has_more flag.
 */
package io.welvonix.game.model.response;

import io.welvonix.game.model.entity.FeedInfo;

import java.util.List;

public class FeedResponse {
    public List<FeedInfo> data;
    public double requested_at;
    public boolean load_from_local;
    public boolean has_more;

}
