package io.welvonix.game.model.entity;

import io.welvonix.game.ui.base.RV.BaseModel;

import java.util.List;

public class GameInfo extends BaseModel {
    public String id;
    public Game game;
    public List<Object> game_stats; // element shape unknown; only size() is read
    public String share_url;
    /**
     * Client-side: type 1 marks a letter header row carrying letter.
     */
    public int type;
    public String letter;
}
