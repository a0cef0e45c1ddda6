/*
 * A keyed BaseEvent carrying a GameInfo and an isRecommend flag, both set later.
 */
package io.welvonix.game.model.event;

import io.welvonix.game.model.entity.GameInfo;

public class GameEvent extends BaseEvent {

    public GameInfo info;
    public boolean isRecommend;

    public GameEvent(String key) {
        super(key);
    }
}
