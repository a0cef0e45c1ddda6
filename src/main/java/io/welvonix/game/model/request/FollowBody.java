/*
 * Wraps user ids under followed_ids, storing the caller's list itself, uncopied.
 */
package io.welvonix.game.model.request;

import java.util.List;

public class FollowBody {
    public List<String> followed_ids;

    public FollowBody(List<String> userIds) {
        this.followed_ids = userIds;
    }
}
