/*
 * Gives the base screen only its layout and a title taken from the keyboard tab's phrase string,
 * with an empty right-hand action and no presenter of its own.
 */
package io.welvonix.game.ui.activity;

import io.welvonix.game.R;
import io.welvonix.game.ui.base.BaseActivity;
import io.welvonix.game.ui.base.BasePresenter;

/** "Phrases": the screen around PhraseFragment, which its layout holds. */
public class PhraseActivity extends BaseActivity {

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_phrase;
    }

    @Override
    protected void initViews() {
        setTitleBar(getString(R.string.keyboardtab_phrase), "");
    }
}
