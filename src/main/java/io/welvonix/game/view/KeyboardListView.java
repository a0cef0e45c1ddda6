/*
 * Lists the callbacks for the user's keyboard list: the list as BaseModel rows, load and favourite
 * errors, saves and deletions reported with their list position, a single detail, and a signal
 * that details are in sync.
 */
package io.welvonix.game.view;

import io.welvonix.game.model.entity.FuckingKeyboard.FKeyboardDetail;
import io.welvonix.game.ui.base.RV.BaseModel;

import java.util.List;

/** The user's keyboards (KeyboardPresenter). */
public interface KeyboardListView extends BaseView {
    void showKeyboards(List<BaseModel> keyboards);

    void onLoadFailed(String msg);

    void onKeyboardSaved(int position, String id, String name);

    void onFavoriteError(String msg);

    void onMyKeyboardDeleted(String id, int position);

    void showKeyboardDetail(FKeyboardDetail detail);

    void onDetailsSynced();

    // MyKeyboardFragment's own messages, not called by the presenter
    void onSuccessMessage(String msg);

    void onUpdateSucceeded(String msg);
}
