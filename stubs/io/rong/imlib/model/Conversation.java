// Plain stand-in for RongCloud IMLib's Conversation: only the ConversationType the app names.
package io.rong.imlib.model;

public class Conversation {
    public enum ConversationType { PRIVATE }
}
