// Plain stand-in for RongCloud IMKit's RongNotificationManager: there is no notification UI, so received messages are dropped.
package io.rong.imkit;

import io.rong.imlib.model.Message;

public class RongNotificationManager {
    private static final RongNotificationManager INSTANCE = new RongNotificationManager();

    public static RongNotificationManager getInstance() { return INSTANCE; }

    public void onReceiveMessageFromApp(Message message) {
    }
}
