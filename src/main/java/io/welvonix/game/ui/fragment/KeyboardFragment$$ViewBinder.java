/*
 * Connects the keyboard screen's layout to its fragment: bind looks up four views by id, stores
 * them in the fragment's fields, and attaches debouncing click listeners to four more views that
 * call the fragment's handlers. bind must run after the layout is inflated, because
 * findRequiredView fails when an id is absent, and the quoted description names the field or
 * method in that failure. unbind clears the stored fields again.
 */
package io.welvonix.game.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import io.welvonix.game.R;

public class KeyboardFragment$$ViewBinder<T extends io.welvonix.game.ui.fragment.KeyboardFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // The same local is reused for every lookup; each castView converts the found view to the
    // field's declared type.
    View view;
    view = finder.findRequiredView(source, R.id.keyboard_banner, "field 'mBanner'");
    target.mBanner = finder.castView(view, R.id.keyboard_banner, "field 'mBanner'");
    view = finder.findRequiredView(source, R.id.vp_content, "field 'mViewPager'");
    target.mViewPager = finder.castView(view, R.id.vp_content, "field 'mViewPager'");
    view = finder.findRequiredView(source, R.id.tab_keyboard, "field 'mTabKeyboard'");
    target.mTabKeyboard = finder.castView(view, R.id.tab_keyboard, "field 'mTabKeyboard'");
    view = finder.findRequiredView(source, R.id.fragment_keyboard_kb_update_iv, "field 'fragmentKeyboardKbUpdateIv'");
    target.fragmentKeyboardKbUpdateIv = finder.castView(view, R.id.fragment_keyboard_kb_update_iv, "field 'fragmentKeyboardKbUpdateIv'");
    // Click targets are only looked up and given a listener; they are not stored, so unbind has
    // nothing to clear for them.
    view = finder.findRequiredView(source, R.id.tv_keyboard_change, "method 'switchKeyboard'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.switchKeyboard();
      }
    });
    view = finder.findRequiredView(source, R.id.tv_keyboard_phrase, "method 'startPhraseActivity'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.startPhraseActivity();
      }
    });
    // Both this view and the add-keyboard image call onViewClicked and pass the clicked view,
    // whose id picks the branch there.
    view = finder.findRequiredView(source, R.id.fragment_keyboard_my_kb_rl, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = finder.findRequiredView(source, R.id.img_add_keyboard, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  /**
   * Only the four stored fields are nulled; the click listeners set in bind stay on their views.
   */
  @Override
  public void unbind(T target) {
    target.mBanner = null;
    target.mViewPager = null;
    target.mTabKeyboard = null;
    target.fragmentKeyboardKbUpdateIv = null;
  }
}
