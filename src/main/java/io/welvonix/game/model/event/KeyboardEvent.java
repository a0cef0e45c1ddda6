/*
 * Event keyed by KEYBOARD_CREATE_SUCCESS or another string passed to BaseEvent. It has no payload.
 */
package io.welvonix.game.model.event;

public class KeyboardEvent extends BaseEvent{
    public final static String KEYBOARD_CREATE_SUCCESS = "io.welvonix.game.model.event.create.keyboard";

    public KeyboardEvent(String key) {
        super(key);
    }
}
