/*
 * Connects a KeyboardHolder to its row layout: bind looks up ten views by id and stores them in
 * the holder's fields, and unbind clears the same fields. bind must run before the holder reads
 * any of these views, and unbind only after it stops using them.
 */
package io.welvonix.game.ui.holder;

import butterknife.ButterKnife;

import io.welvonix.game.R;

public class KeyboardHolder$$ViewBinder<T extends KeyboardHolder> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(ButterKnife.Finder finder, T target, Object source) {
        target.keyboardImg = finder.castView(finder.findRequiredView(source, R.id.img_keyboard, "field 'keyboardImg'"), R.id.img_keyboard, "field 'keyboardImg'");
        target.keyboardTitle = finder.castView(finder.findRequiredView(source, R.id.tv_keyboard_title, "field 'keyboardTitle'"), R.id.tv_keyboard_title, "field 'keyboardTitle'");
        target.keyboardContent = finder.castView(finder.findRequiredView(source, R.id.tv_keyboard_content, "field 'keyboardContent'"), R.id.tv_keyboard_content, "field 'keyboardContent'");
        target.keyboardAction = finder.castView(finder.findRequiredView(source, R.id.img_keyboard_action, "field 'keyboardAction'"), R.id.img_keyboard_action, "field 'keyboardAction'");
        target.downLoadProgressBar = finder.castView(finder.findRequiredView(source, R.id.pb_loading, "field 'downLoadProgressBar'"), R.id.pb_loading, "field 'downLoadProgressBar'");
        target.tvUserd = finder.castView(finder.findRequiredView(source, R.id.tv_used, "field 'tvUserd'"), R.id.tv_used, "field 'tvUserd'");
        target.tvAuthor = finder.castView(finder.findRequiredView(source, R.id.tv_author, "field 'tvAuthor'"), R.id.tv_author, "field 'tvAuthor'");
        target.ivSend = finder.castView(finder.findRequiredView(source, R.id.iv_keyboard_con_send, "field 'ivSend'"), R.id.iv_keyboard_con_send, "field 'ivSend'");
        target.mineTagIv = finder.castView(finder.findRequiredView(source, R.id.fragment_keyboard_my_kb_mine_tag_iv, "field 'mineTagIv'"), R.id.fragment_keyboard_my_kb_mine_tag_iv, "field 'mineTagIv'");
        target.kbNewIV = finder.castView(finder.findRequiredView(source, R.id.fragment_keyboard_my_kb_new_iv, "field 'kbNewIV'"), R.id.fragment_keyboard_my_kb_new_iv, "field 'kbNewIV'");
    }

    /**
     * Setting every field to null drops the holder's references to the row views, so they are not
     * kept alive after unbinding.
     */
    @Override public void unbind(T target) {
        target.keyboardImg = null;
        target.keyboardTitle = null;
        target.keyboardContent = null;
        target.keyboardAction = null;
        target.downLoadProgressBar = null;
        target.tvUserd = null;
        target.tvAuthor = null;
        target.ivSend = null;
        target.mineTagIv = null;
        target.kbNewIV = null;
    }
}
