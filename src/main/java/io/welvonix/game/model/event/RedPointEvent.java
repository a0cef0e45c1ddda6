/*
 * Event keyed by MSG_RED_POIT or another string that carries a show flag. The one-argument
 * constructor leaves isShow false.
 */
package io.welvonix.game.model.event;

public class RedPointEvent extends BaseEvent {

    public final static String MSG_RED_POIT = "msg_red_point";

    public boolean isShow = false;

    public RedPointEvent(String key) {
        super(key);
    }

    public RedPointEvent(String key, boolean isShow) {
        super(key);
        this.isShow = isShow;
    }
}
