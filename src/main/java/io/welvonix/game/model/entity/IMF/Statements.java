/*
 * Holds a single public statement string and nothing else.
 */
package io.welvonix.game.model.entity.IMF;

public class Statements {
    public String statement;
}
