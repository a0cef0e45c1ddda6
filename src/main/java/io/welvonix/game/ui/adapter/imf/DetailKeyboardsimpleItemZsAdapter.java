/*
 * Adds nothing to DetailKeyboardzsItemAdapter: the constructor hands layout, data and type
 * straight on, so rows show each item's text in R.id.title.
 */
package io.welvonix.game.ui.adapter.imf;

import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;

import io.welvonix.game.model.entity.FuckingKeyboard.FKeyboardContent;

import java.util.List;

/** The second category's items in the simple keyboard's row. */
public class DetailKeyboardsimpleItemZsAdapter extends DetailKeyboardzsItemAdapter {

    public DetailKeyboardsimpleItemZsAdapter(@LayoutRes int layoutResId, @Nullable List<FKeyboardContent> data, int type) {
        super(layoutResId, data, type);
    }
}
