/*
 * Each phrase change has a success callback and a bare error callback. Deletes and saves report
 * the position they changed, adds and saves report the content, and keyboard creation reports
 * either its error message or the new detail.
 */
package io.welvonix.game.view;

import io.welvonix.game.model.entity.FuckingKeyboard.FKeyboardContent;
import io.welvonix.game.model.entity.FuckingKeyboard.FKeyboardDetail;

/** The fast keyboard's phrase list (FastKeyboardPresenter). */
public interface PhraseView extends BaseView {
    void showKeyboard(FKeyboardDetail detail);

    void showContentDeleteError();

    void showContentDeleted(int position);

    void showContentSaveError();

    void showContentSaved(int position, FKeyboardContent content);

    void showContentAddError();

    void showContentAdded(FKeyboardContent content);

    void showCreateError(String msg);

    void showCreatedKeyboard(FKeyboardDetail detail);

    // PhraseFragment's own, not called by the presenter
    void onDataEmpty();

    void onSuccessMessage(String msg);
}
