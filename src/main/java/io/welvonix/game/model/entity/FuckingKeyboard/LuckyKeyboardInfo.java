/*
 * KeyboardInfo with three extra fields: _isMine, _isNew and itemType.
 */
package io.welvonix.game.model.entity.FuckingKeyboard;

public class LuckyKeyboardInfo extends KeyboardInfo {
    public boolean _isMine;
    public boolean _isNew;
    public int itemType;

    public LuckyKeyboardInfo() {
        super();
    }

    /**
     * Sets only id, name, description and combo, so every other field keeps its Java default of
     * null, 0 or false.
     */
    public LuckyKeyboardInfo(String id, String name, String description, int combo) {
        this.name = name;
        this.description = description;
        this.id = id;
        this.combo = combo;
    }
}
