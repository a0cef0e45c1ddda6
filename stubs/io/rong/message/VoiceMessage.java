// Plain stand-in for RongCloud IMLib's VoiceMessage: an empty voice payload type.
package io.rong.message;

import io.rong.imlib.model.MessageContent;

public class VoiceMessage extends MessageContent {
}
