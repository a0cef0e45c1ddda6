/*
 * Carries a single id string, which its constructor sets.
 */
package io.welvonix.game.model.event;

public class DownloadKeyboardEvent {
    public String id;

    public DownloadKeyboardEvent(String id) {
        this.id = id;
    }
}
