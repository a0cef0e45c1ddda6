package io.welvonix.game.model.entity;

/** A reply to a comment. */
public class SonComment extends Comment {
}
