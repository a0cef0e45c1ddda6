/*
 * Only the key passed to the constructor; no fields of its own.
 */
package io.welvonix.game.model.event;

public class LoginEvent extends BaseEvent {

    public LoginEvent(String key) {
        super(key);
    }
}
