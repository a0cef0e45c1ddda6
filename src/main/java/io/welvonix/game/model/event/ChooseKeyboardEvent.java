/*
 * Event with no fields, so its class alone is the signal.
 */
package io.welvonix.game.model.event;

public class ChooseKeyboardEvent {
}
