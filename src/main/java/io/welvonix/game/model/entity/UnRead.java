/*
 * Holds a single public int, amount, which starts at zero.
 */
package io.welvonix.game.model.entity;

public class UnRead {
    public int amount;
}
