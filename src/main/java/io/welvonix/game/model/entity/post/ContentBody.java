/*
 * Holds private text and path values set through setters; no getters are declared.
 */
package io.welvonix.game.model.entity.post;

public class ContentBody {
    private String text;
    private String path;

    public void setText(String text) {
        this.text = text;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
