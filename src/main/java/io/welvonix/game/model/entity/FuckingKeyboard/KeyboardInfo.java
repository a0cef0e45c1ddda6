/*
 * Keyboard record with a name, description, icon, owning User, use count, int timestamps, an owned
 * flag, priority, combo, badge and type.
 */
package io.welvonix.game.model.entity.FuckingKeyboard;

import io.welvonix.game.ui.base.RV.BaseModel;

public class KeyboardInfo extends BaseModel {
    public String id;
    public String name;
    public String description;
    public String icon;
    public User user;
    public int used_count;
    public int created_at;
    public int updated_at;
    public boolean owned;
    public int priority;
    public int combo;
    public int badge;
    public int keyboard_type;
}
