/*
 * Carries an id, a name and a description, all three set by the constructor.
 */
package io.welvonix.game.model.event;

public class AddFakeKeyboardEvent {
    public String id;
    public String name;
    public String description;

    public AddFakeKeyboardEvent(String id, String name, String description) {
        this.id = id;
        this.name = name;
        this.description = description;
    }
}
