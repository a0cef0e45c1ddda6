/*
 * Holds an access token and an id read from a response.
 */
package io.welvonix.game.model.entity;

public class AnonymouRes {
    public String access_token;
    public String id;
}
