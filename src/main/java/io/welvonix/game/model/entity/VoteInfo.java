package io.welvonix.game.model.entity;

/**
 * One voter, as shown in an option's latest_votes.
 */
public class VoteInfo {
    public PostUser user; // the voter
}
