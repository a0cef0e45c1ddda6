// Plain stand-in for RongCloud IMLib's MessageContent: base type of message payloads.
package io.rong.imlib.model;

public abstract class MessageContent {
}
