/*
 * Wraps a list of user ids under user_ids, keeping the caller's list object.
 */
package io.welvonix.game.model.request;

import java.util.List;

public class FollowStatusBody {
    public List<String> user_ids; // key name assumed

    public FollowStatusBody(List<String> userIds) {
        this.user_ids = userIds;
    }
}
