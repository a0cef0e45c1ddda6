/*
 * Carries a post id; isCollect starts false and is set after construction.
 */
package io.welvonix.game.model.event;

public class CollectEvent {
    public String postId;
    public boolean isCollect;

    public CollectEvent(String postId) {
        this.postId = postId;
    }
}
