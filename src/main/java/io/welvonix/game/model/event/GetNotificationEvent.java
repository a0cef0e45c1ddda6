/*
 * A BaseEvent that adds nothing beyond the key it is built with.
 */
package io.welvonix.game.model.event;

public class GetNotificationEvent extends BaseEvent {

    public GetNotificationEvent(String key) {
        super(key);
    }
}
