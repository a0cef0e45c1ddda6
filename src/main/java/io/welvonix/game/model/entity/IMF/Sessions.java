/*
 * Holds one private session string, which is only set through its setter.
 */
package io.welvonix.game.model.entity.IMF;

public class Sessions {
    private String session;

    public void setSession(String session) {
        this.session = session;
    }
}
