/*
 * A push payload's notification id, action type and post id. It implements Serializable, so it can
 * be placed in an Intent extra.
 */
package io.welvonix.game.model.entity;

import java.io.Serializable;

public class PushDetailData implements Serializable {
    private String notification_id;
    private int type; // 1 = open the post, 2 = open home
    private String post_id;

    public String getNotification_id() {
        return notification_id;
    }

    public int getType() {
        return type;
    }

    public String getPost_id() {
        return post_id;
    }
}
