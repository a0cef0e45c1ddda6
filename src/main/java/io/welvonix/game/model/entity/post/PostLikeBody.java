/*
 * Holds a target type and a target id, both given to the constructor.
 */
package io.welvonix.game.model.entity.post;

public class PostLikeBody {
    public String target_type;
    public String target_id;

    public PostLikeBody(String targetType, String targetId) {
        this.target_type = targetType;
        this.target_id = targetId;
    }
}
