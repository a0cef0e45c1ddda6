/*
 * Declares no fields or methods, so instances hold no data.
 */
package io.welvonix.game.model.entity.post;

public class CategoryBody {
}
