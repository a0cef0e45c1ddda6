// Plain stand-in for RongCloud IMLib's Message: holds a MessageContent only.
package io.rong.imlib.model;

public class Message {
    private MessageContent content;

    /**
     * This is always null because nothing sets content, unlike IMLib's Message, which has
     * setContent.
     */
    public MessageContent getContent() { return content; }
}
