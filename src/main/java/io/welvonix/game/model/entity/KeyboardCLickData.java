package io.welvonix.game.model.entity;

import java.util.List;

/**
 * Holds a list of click detail events in one field, set through its setter.
 */
public class KeyboardCLickData {
    private List<KeyboardClickDetail> events;

    public void setEvents(List<KeyboardClickDetail> events) {
        this.events = events;
    }
}
