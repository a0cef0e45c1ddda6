/*
 * Gives the base screen only its layout and a title with an empty right-hand action, and returns
 * no presenter, so this class requests no data itself.
 */
package io.welvonix.game.ui.activity;

import io.welvonix.game.R;
import io.welvonix.game.ui.base.BaseActivity;
import io.welvonix.game.ui.base.BasePresenter;

/** "My keyboards": the screen around MyKeyboardFragment, which its layout holds. */
public class MyKeyboardActivity extends BaseActivity {

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_keyboard;
    }

    @Override
    protected void initViews() {
        setTitleBar("我的键盘", "");
    }
}
