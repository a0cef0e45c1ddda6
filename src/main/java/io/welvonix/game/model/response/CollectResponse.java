/*
 * Collection record that links a user to a target FeedInfo post, with a creation time.
 */
package io.welvonix.game.model.response;

import io.welvonix.game.model.entity.FeedInfo;
import io.welvonix.game.model.entity.PostUser;

public class CollectResponse {
    public String id;
    public PostUser user;
    public FeedInfo target;
    public long created_at;
}
