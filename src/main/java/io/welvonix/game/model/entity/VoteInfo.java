package io.welvonix.game.model.entity;

public class VoteInfo {
}
