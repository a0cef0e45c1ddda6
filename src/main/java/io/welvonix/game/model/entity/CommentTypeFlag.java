package io.welvonix.game.model.entity;

import io.welvonix.game.ui.base.RV.BaseModel;

/**
 * Separator row in the comment list: type 1 before the first list, type 2 before the second.
 */
public class CommentTypeFlag extends BaseModel {
    /**
     * Only 1 and 2 name a separator. Any other value picks neither.
     */
    public int type;
}
