/*
 * Carries an id, a path and an int position, set directly.
 */
package io.welvonix.game.model.event;

public class DelFastKeyboardEvent {
    public String id;
    public String path;
    public int position;
}
