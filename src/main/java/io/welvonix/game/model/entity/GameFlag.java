package io.welvonix.game.model.entity;

import io.welvonix.game.ui.base.RV.BaseModel;

/**
 * Header row in the game list (a type row or a pinyin letter row).
 */
public class GameFlag extends BaseModel {
    /**
     * Tells whether text is a type name or a pinyin letter.
     */
    public int type;
    public String text;
}
