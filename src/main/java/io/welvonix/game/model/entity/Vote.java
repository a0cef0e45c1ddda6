package io.welvonix.game.model.entity;

import java.util.List;

public class Vote {
    public String content;
    public List<VoteInfo> latest_votes;
    public int _option_position;
}
