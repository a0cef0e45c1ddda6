/*
 * One comment: author, text, creation time, patch target and picture lists.
 */
package io.welvonix.game.model.entity;

import io.welvonix.game.ui.base.RV.BaseModel;

import java.util.List;

public class Comment extends BaseModel {
    public String id;
    public PostUser user;
    public long created_at; // seconds
    public String content;
    public PatchTarget patch_target;
    public List<String> thumbnails;
    public List<String> urls;
}
