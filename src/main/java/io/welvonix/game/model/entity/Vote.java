package io.welvonix.game.model.entity;

import java.util.List;

/**
 * One vote option, with its tally and whether the user picked it.
 */
public class Vote {
    public String id;
    public int count; // votes for this option
    public boolean voted; // the user voted for this option
    public String content;
    public List<VoteInfo> latest_votes;
    public int _option_position;
}
