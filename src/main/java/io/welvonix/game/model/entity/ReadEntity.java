/*
 * Holds notification ids; the constructor stores the caller's list itself, uncopied.
 */
package io.welvonix.game.model.entity;

import java.util.List;

public class ReadEntity {
    public List<String> notification_ids;

    public ReadEntity(List<String> notificationIds) {
        this.notification_ids = notificationIds;
    }
}
