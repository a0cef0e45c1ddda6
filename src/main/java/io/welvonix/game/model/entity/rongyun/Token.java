/*
 * Holds a token string together with a user id string.
 */
package io.welvonix.game.model.entity.rongyun;

public class Token {
    public String token;
    public String user_id;
}
