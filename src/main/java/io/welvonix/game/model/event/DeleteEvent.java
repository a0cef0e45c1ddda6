/*
 * A keyed BaseEvent with feed and comment ids, null until assigned.
 */
package io.welvonix.game.model.event;

public class DeleteEvent extends BaseEvent {

    public String feedId;
    public String commentId;

    public DeleteEvent(String key) {
        super(key);
    }
}
