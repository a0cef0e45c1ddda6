/*
 * Holds one session's id, name, path and contents, all read through getters. It also keeps
 * client-side state: choose, the only field with a setter, and the public itemState.
 */
package io.welvonix.game.model.entity.FuckingKeyboard;

import java.util.List;

public class FKeyboardSession {
    private String id;
    private String name;
    private String path;
    private List<FKeyboardContent> contents;
    private boolean choose; // client-side selection state
    /**
     * Client-side: 0 = selectable, 1 = disabled.
     */
    public int itemState;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public List<FKeyboardContent> getContents() {
        return contents;
    }

    public boolean isChoose() {
        return choose;
    }

    public void setChoose(boolean choose) {
        this.choose = choose;
    }
}
