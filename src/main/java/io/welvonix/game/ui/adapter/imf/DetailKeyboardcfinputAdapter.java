package io.welvonix.game.ui.adapter.imf;

import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import io.welvonix.game.R;
import io.welvonix.game.model.entity.FuckingKeyboard.FKeyboardContent;

import java.util.List;

/**
 * The keyboard's content items: each shows its text in R.id.title, and a tap (KeyboardManager)
 * types the content's next statement.
 */
public class DetailKeyboardcfinputAdapter extends BaseQuickAdapter<FKeyboardContent> {

    /**
     * data may be null; the layout must hold a view with id R.id.title.
     */
    public DetailKeyboardcfinputAdapter(@LayoutRes int layoutResId, @Nullable List<FKeyboardContent> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, FKeyboardContent item) {
        // Only the text is bound here; what a tap types is decided by the keyboard, not the
        // adapter.
        helper.setText(R.id.title, item.getText());
    }
}
