/*
 * Serializable banner entry with an id, a type, a url, a target id and a link.
 */
package io.welvonix.game.model.entity;

import java.io.Serializable;

public class BannersDetailData implements Serializable{
    public String id;
    public int banner_type;
    public String url;
    public String target_id;
    public String link;
}
