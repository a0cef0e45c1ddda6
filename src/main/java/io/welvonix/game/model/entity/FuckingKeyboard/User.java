/*
 * User record with an id, avatar url, name, gender and creation time.
 */
package io.welvonix.game.model.entity.FuckingKeyboard;

import io.welvonix.game.ui.base.RV.BaseModel;

public class User extends BaseModel {
    public String id;
    public String avatar_url;
    public String name;
    public int gender;
    public int created_at;
}
