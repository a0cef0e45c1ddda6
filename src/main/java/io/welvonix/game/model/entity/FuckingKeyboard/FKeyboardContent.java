package io.welvonix.game.model.entity.FuckingKeyboard;

import java.util.List;

public class FKeyboardContent {
    private String id;
    private String text;
    private List<FKeyboardStatement> statements;
    /**
     * Client-side: index of the next statement to send; -1 sends the content's own text.
     */
    public int currentchild;

    public String getId() {
        return id;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public List<FKeyboardStatement> getStatements() {
        return statements;
    }
}
