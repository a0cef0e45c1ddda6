package io.welvonix.game.ui.base.RV;

import java.io.Serializable;

/**
 * Common supertype of RecyclerView list items. Serializable because keyboard lists are cached as
 * objects.
 */
public class BaseModel implements Serializable {
}
