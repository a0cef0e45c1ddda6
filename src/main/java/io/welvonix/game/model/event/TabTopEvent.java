/*
 * A keyed BaseEvent with a tab id and showUser flag, set later.
 */
package io.welvonix.game.model.event;

public class TabTopEvent extends BaseEvent {

    public String tabId;
    public boolean showUser;

    public TabTopEvent(String key) {
        super(key);
    }
}
