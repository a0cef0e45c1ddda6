/*
 * A named list of keyboard sessions, exposed read-only through its two getters.
 */
package io.welvonix.game.model.entity.FuckingKeyboard;

import java.util.List;

public class FKeyboardCategory {
    private String name;
    private List<FKeyboardSession> sessions;

    public String getName() {
        return name;
    }

    public List<FKeyboardSession> getSessions() {
        return sessions;
    }
}
