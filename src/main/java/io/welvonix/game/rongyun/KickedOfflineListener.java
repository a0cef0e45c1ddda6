/*
 * Turns IM connection status changes into app events: only a kick by another client is acted on,
 * and it posts a failure event with a fixed key string on the default EventBus.
 */
package io.welvonix.game.rongyun;

import org.greenrobot.eventbus.EventBus;

import io.welvonix.game.model.event.OnSendMsgFailEvent;
import io.rong.imlib.RongIMClient;

public class KickedOfflineListener implements RongIMClient.ConnectionStatusListener {
    @Override
    public void onChanged(ConnectionStatus status) {
        switch (status) {
            case KICKED_OFFLINE_BY_OTHER_CLIENT:
                EventBus.getDefault().post(new OnSendMsgFailEvent("io.welvonix.game.model.event.OnSendMsgFailEvent.login.other"));
                break;
        }
    }
}
