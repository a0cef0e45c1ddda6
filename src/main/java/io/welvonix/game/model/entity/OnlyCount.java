/*
 * Holds a single count, exposed only through its getter.
 */
package io.welvonix.game.model.entity;

public class OnlyCount {
    private int count;

    public int getCount() {
        return count;
    }
}
