/*
 * One statement: an id and its text, both read-only through getters.
 */
package io.welvonix.game.model.entity.FuckingKeyboard;

public class FKeyboardStatement {
    private String id;
    private String text;

    public String getId() {
        return id;
    }

    public String getText() {
        return text;
    }
}
