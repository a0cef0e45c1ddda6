/*
 * Wraps a list of CategoryBody entries in the categories field.
 */
package io.welvonix.game.model.entity.post;

import java.util.List;

public class CategorysBody {
    public List<CategoryBody> categories;
}
