/*
 * Carries an id, an int position, a text and a path.
 */
package io.welvonix.game.model.event;

public class EditFastKeyboardEvent {
    public String id;
    public int position;
    public String text;
    public String path;
}
