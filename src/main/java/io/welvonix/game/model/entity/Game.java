/*
 * A game's id, name, pinyin and whether it has been added.
 */
package io.welvonix.game.model.entity;

import io.welvonix.game.ui.base.RV.BaseModel;

public class Game extends BaseModel {
    public String id;
    public String name;
    public String pinyin;
    public boolean added;
}
