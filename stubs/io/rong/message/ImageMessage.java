// Plain stand-in for RongCloud IMLib's ImageMessage: an empty image payload type.
package io.rong.message;

import io.rong.imlib.model.MessageContent;

public class ImageMessage extends MessageContent {
}
