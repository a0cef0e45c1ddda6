/*
 * An empty class: nothing is declared inside its body.
 */
package io.welvonix.game.model.entity.account;

public class PhoneNum {
}
