/*
 * Page of Sharp items with a message, a long request time, a has_more flag and a load_from_local
 * flag.
 */
package io.welvonix.game.model.response;

import io.welvonix.game.model.entity.Sharp;

import java.util.List;

public class SharpResponse {
    public boolean load_from_local;
    public long requested_at;
    public List<Sharp> data;
    public String message;
    public boolean has_more;
}
