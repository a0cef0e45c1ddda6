package io.welvonix.game.model.event;

public class BaseEvent {
    /**
     * The event key; subscribers switch on it. Not final: a posted event may be re-keyed.
     */
    public String intent;

    /**
     * The key is stored as given; null is not rejected.
     */
    public BaseEvent(String key) {
        this.intent = key;
    }
}
