/*
 * Counts outgoing IM messages by kind: onSend reports text, voice or image sends to analytics and
 * returns the message unchanged.
 */
package io.welvonix.game.rongyun;

import android.content.Context;

import io.welvonix.game.app.GameApp;
import io.welvonix.game.utils.AnalyticsTracker;
import io.rong.imkit.RongIM;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.ImageMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

public class SendMessageListener implements RongIM.OnSendMessageListener {
    @Override
    public Message onSend(Message message) {
        Context context = GameApp.getContext();
        // A null message, a missing app context or empty content skips tracking, but the message
        // is still returned so that sending goes on. Other content types pass through untracked.
        if (message == null || context == null) {
            return message;
        }
        MessageContent content = message.getContent();
        if (content == null) {
            return message;
        }
        if (content instanceof TextMessage) {
            AnalyticsTracker.trackSentMessage(context, "text");
        } else if (content instanceof VoiceMessage) {
            AnalyticsTracker.trackSentMessage(context, "voice");
        } else if (content instanceof ImageMessage) {
            AnalyticsTracker.trackSentMessage(context, "image");
        }
        return message;
    }

    /**
     * Takes no action on send results; it returns false whatever the error code.
     */
    @Override
    public boolean onSent(Message message, RongIM.SentMessageErrorCode sentMessageErrorCode) {
        return false;
    }
}
