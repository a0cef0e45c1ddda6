/*
 * Event whose key, passed to BaseEvent, is one of the string constants below. The channel and
 * isRefreshing fields carry the payload; the constructor does not set them, so they stay null and
 * false until assigned.
 */
package io.welvonix.game.model.event;

import io.welvonix.game.model.entity.Channel;

public class TabBottomEvent extends BaseEvent {
    /**
     * Keys are matched by their string text, so each constant's text must stay different from
     * every other key. All ten here differ.
     */
    public final static String HOME_COMMON = "io.welvonix.game.model.event.tab.event.bottom.home.common";
    public final static String HOME_REQUEST_REFRESH = "io.welvonix.game.model.event.tab.event.home.request.refresh";
    public final static String HOME_CAN_REFRESH = "io.welvonix.game.model.event.tab.event.bottom.home.can.refresh";

    public final static String HOME_CHOOSE_REFRESH = "io.welvonix.game.model.event.tab.event.home.choose.refresh";
    public final static String HOME_DO_REFRESH = "io.welvonix.game.model.event.tab.event.home.do.refresh";

    public final static String SHARP_CHOOSE_REFRESH = "io.welvonix.game.model.event.tab.event.sharp.choose.refresh";
    public final static String SHARP_REQUEST_REFRESH = "io.welvonix.game.model.event.tab.event.bottom.sharp.tab_message";
    public final static String SHARP_DO_REFRESH = "io.welvonix.game.model.event.tab.event.sharp.do.refresh";
    public final static String MESSAGE_BOTTOM_TAB_MESSAGE = "io.welvonix.game.model.event.tab.event.message.bottom.tab_message";
    public final static String MESSAGE_DO_INIT_MSG = "io.welvonix.game.model.event.tab.event.message.do.init.msg";


    public Channel channel;
    public boolean isRefreshing; //刷新状态

    public TabBottomEvent(String key) {
        super(key);
    }
}
