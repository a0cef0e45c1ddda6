/*
 * A list model holding a list of games in one field.
 */
package io.welvonix.game.model.entity;

import io.welvonix.game.ui.base.RV.BaseModel;

import java.util.List;

public class GameRecommend extends BaseModel {
    public List<Game> games;
}
