/*
 * Carries one feedId string, set by its only constructor.
 */
package io.welvonix.game.model.event;

public class ShareSuccessEvent {
    public String feedId;

    public ShareSuccessEvent(String feedId) {
        this.feedId = feedId;
    }
}
