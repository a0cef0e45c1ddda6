/*
 * Holds a single public name string and nothing else.
 */
package io.welvonix.game.model.entity.tag;

public class TagChildren {
    public String name;
}
