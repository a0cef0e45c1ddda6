/*
 * Holds one upload token string in its public upload_token field.
 */
package io.welvonix.game.model.entity;

public class QNToken {
    public String upload_token;
}
