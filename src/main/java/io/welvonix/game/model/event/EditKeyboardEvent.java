/*
 * Carries an id, an int position and a name as public fields.
 */
package io.welvonix.game.model.event;

public class EditKeyboardEvent {
    public String id;
    public int position;
    public String name;
}
