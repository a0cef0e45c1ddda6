/*
 * A keyed BaseEvent with no data beyond its key string.
 */
package io.welvonix.game.model.event;

public class OnSendMsgFailEvent extends BaseEvent {

    public OnSendMsgFailEvent(String key) {
        super(key);
    }
}
