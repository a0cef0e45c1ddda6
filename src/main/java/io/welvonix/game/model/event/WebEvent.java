/*
 * A keyed BaseEvent carrying a title, url and description, set after construction.
 */
package io.welvonix.game.model.event;

public class WebEvent extends BaseEvent {

    public String title;
    public String url;
    public String description;

    public WebEvent(String key) {
        super(key);
    }
}
