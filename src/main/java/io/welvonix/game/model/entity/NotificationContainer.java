/*
 * Wraps a single Notification object in its notification field.
 */
package io.welvonix.game.model.entity;

public class NotificationContainer {
    public Notification notification;
}
