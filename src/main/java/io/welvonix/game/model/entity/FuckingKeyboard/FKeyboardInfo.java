/*
 * Declares no fields or methods, so its objects carry no data.
 */
package io.welvonix.game.model.entity.FuckingKeyboard;

public class FKeyboardInfo {
}
