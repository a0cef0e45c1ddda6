/*
 * Holds a single amount, readable through its getter only.
 */
package io.welvonix.game.model.entity;

public class MyKeyboardUpdateStatus {
    private int amount;

    public int getAmount() {
        return amount;
    }
}
