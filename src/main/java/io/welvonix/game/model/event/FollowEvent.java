/*
 * Event carrying a user id and whether it is a follow, under a key such as RECOMM_USER.
 */
package io.welvonix.game.model.event;

public class FollowEvent extends BaseEvent {

  public final static String RECOMM_USER = "io.welvonix.game.model.event.recomm.user";
  public boolean isFollow;
  public String userId;

  public FollowEvent(String key) {
    super(key);
  }
}
