/*
 * Feed keyboard summary: name, description, use count and icon.
 */
package io.welvonix.game.model.entity;

public class FeedKeyBoard {
    public String name;
    public String description;
    public int used_count;
    public String icon;
}
