// Plain stand-in for RongCloud IMLib's TextMessage: an empty text payload type.
package io.rong.message;

import io.rong.imlib.model.MessageContent;

public class TextMessage extends MessageContent {
}
