/*
 * Pairs an id with a name, both private, set only by the constructor and read through getters.
 */
package io.welvonix.game.model.event;

public class ChangeNameEvent {
    private String id;
    private String name;

    public ChangeNameEvent(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
