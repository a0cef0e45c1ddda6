/*
 * Holds a notification type number and an action string, both given to the constructor.
 */
package io.welvonix.game.model.request;

public class MessageInfoBody {
    public int notification_type;
    public String action;

    public MessageInfoBody(int notification_type, String action) {
        this.notification_type = notification_type;
        this.action = action;
    }
}
