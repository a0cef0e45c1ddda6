/*
 * Holds one public int amount; a new instance reads zero.
 */
package io.welvonix.game.model.entity;

public class UnreadMsgInfo {
    public int amount;
}
