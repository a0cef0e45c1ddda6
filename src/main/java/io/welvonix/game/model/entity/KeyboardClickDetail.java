/*
 * One click event naming the keyboard, category, session, content and statement involved. Each
 * field has a setter but no getter, so nothing in this class reads the values back.
 */
package io.welvonix.game.model.entity;

public class KeyboardClickDetail {
    private String keyboard;
    private String category;
    private String session;
    private String content;
    private String statement;

    public void setKeyboard(String keyboard) {
        this.keyboard = keyboard;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setSession(String session) {
        this.session = session;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setStatement(String statement) {
        this.statement = statement;
    }
}
