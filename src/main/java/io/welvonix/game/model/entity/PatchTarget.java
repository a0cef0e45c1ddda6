/*
 * Holds the post, comment or user that a Notification target points to.
 */
package io.welvonix.game.model.entity;

import io.welvonix.game.ui.base.RV.BaseModel;

public class PatchTarget extends BaseModel {
  public FeedInfo post;
  public Comment comment;
  public PostUser user;
}
