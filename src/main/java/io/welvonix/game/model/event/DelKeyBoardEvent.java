/*
 * Event carrying a keyboard id, type, owned flag and position. The constructor sets all four
 * fields.
 */
package io.welvonix.game.model.event;

public class DelKeyBoardEvent {
    public String id;
    public int type;
    public boolean isOwned;
    public int position;

    public DelKeyBoardEvent(String id, int type, boolean isOwned, int position) {
        this.id = id;
        this.position = position;
        this.type = type;
        this.isOwned = isOwned;
    }

}
