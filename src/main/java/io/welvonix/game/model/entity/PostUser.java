/*
 * A post author's id, name and avatar URL, plus a boxed follow status.
 */
package io.welvonix.game.model.entity;

import io.welvonix.game.ui.base.RV.BaseModel;

public class PostUser extends BaseModel {
    public String id;
    public String name;
    public String avatar_url;
    public Integer _followStatus; // nullable: assigned from Map.get
}
