/*
 * Notification record from the server: its creator, text, type and creation time, and the thing it
 * points to, given both as a PatchTarget object and as a target id with a target type.
 */
package io.welvonix.game.model.entity;

import io.welvonix.game.ui.base.RV.BaseModel;

public class Notification extends BaseModel {

    /**
     * Constant values for target_type.
     */
    public static final String TARGET_TYPE_POST = "post";
    public static final String TARGET_TYPE_COMMENT = "comment";
    public static final String TARGET_TYPE_USER = "user";

    /**
     * Constant values for action. The text "comment" is also used by TARGET_TYPE_COMMENT, so
     * compare it against the right field.
     */
    public static final String ACTION_LIKE = "like";
    public static final String ACTION_FOLLOW = "follow";
    public static final String ACTION_HOT_RECOMMENT = "hot_comment";
    public static final String ACTION_RECOMMEND = "recommend";
    public static final String ACTION_REPLY = "reply";
    public static final String ACTION_COMMENT = "comment";

    public String id;
    public NotificationExtraData extra_data;
    public PostUser creator;
    public int notification_type;
    public String content;
    public long created_at;
    public PatchTarget target;
    public String target_id;
    public String target_type;
    public String action;
}
