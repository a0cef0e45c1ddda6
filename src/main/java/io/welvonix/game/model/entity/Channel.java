package io.welvonix.game.model.entity;

import java.io.Serializable;

public class Channel implements Serializable {
    public String id;
    public String name;
    public String sensors_key;
    public String target_url;
    public int _notification_query_type;
    public String _notification_query_action;

    /**
     * Used as a persistent cache key for the channel's unread count, so it must stay stable.
     */
    @Override
    public String toString() {
        // For example, id "7", type 2 and action "like" give "Channel_7_2_like", and a null part
        // prints "null". Any change reads an unread count of 0.
        return "Channel_" + id + "_" + _notification_query_type + "_" + _notification_query_action;
    }
}
