package io.welvonix.game.ui.adapter.imf;

import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;

import io.welvonix.game.model.entity.FuckingKeyboard.FKeyboardContent;

import java.util.List;

/**
 * The second category's and the fast keyboard's items, whose text is typed as it is. The keyboard
 * passes type 0 for every list, so the type changes nothing.
 */
public class DetailKeyboardzsItemAdapter extends DetailKeyboardcfinputAdapter {

    /**
     * type is neither stored nor passed on; only layout and data reach the base.
     */
    public DetailKeyboardzsItemAdapter(@LayoutRes int layoutResId, @Nullable List<FKeyboardContent> data, int type) {
        super(layoutResId, data);
    }
}
