/*
 * Lists phrase items in a RecyclerView on top of BaseRVAdapter, changing its items list directly.
 * setEditable shows or hides the edit and delete buttons of every row by binding all rows again. A
 * tap on edit posts an EditFastKeyboardEvent with the item's id, text and row position on the
 * default EventBus. Delete first asks in a dialog and posts a DelFastKeyboardEvent only from the
 * positive button. removeItem refreshes the list after removing; addItem does not refresh it.
 */
package io.welvonix.game.ui.adapter;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import io.welvonix.game.R;
import io.welvonix.game.model.entity.FuckingKeyboard.FKeyboardContent;
import io.welvonix.game.model.event.DelFastKeyboardEvent;
import io.welvonix.game.model.event.EditFastKeyboardEvent;
import io.welvonix.game.ui.base.RV.BaseRVAdapter;
import io.welvonix.game.ui.base.RV.BaseRVHolder;

import org.greenrobot.eventbus.EventBus;

/** The phrase keyboard's phrases; while editable a row offers edit and delete (as events PhraseFragment handles). */
public class PhraseAdapter extends BaseRVAdapter<FKeyboardContent> {
    /**
     * Read in bindData on each bind, so a new value only shows once rows are bound again, which
     * setEditable does.
     */
    private boolean editable;

    public PhraseAdapter(Context context) {
        super(context);
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
        // Binds every row again so each one hides or shows its two buttons.
        notifyDataSetChanged();
    }

    /** The item at position, or null past the end. */
    public Object getItem(int position) {
        // Checked against the items alone, so the footer row's position, which is items.size(),
        // also gives null.
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    public void removeItem(int position) {
        items.remove(position);
        // Binding all rows again also resets each holder's mPosition, so later events from rows
        // below the removed one carry their shifted positions.
        notifyDataSetChanged();
    }

    /** First, as the server puts a new phrase first. */
    public void addItem(FKeyboardContent content) {
        // Nothing is notified here, so the row shows up only at the next refresh of the list.
        items.add(0, content);
    }

    @Override
    protected BaseRVHolder<FKeyboardContent> createHolder(ViewGroup parent, int viewType) {
        return new PhraseHolder(parent);
    }

    private class PhraseHolder extends BaseRVHolder<FKeyboardContent> {

        PhraseHolder(ViewGroup parent) {
            super(PhraseAdapter.this.context, parent, R.layout.item_phrase);
        }

        @Override
        public void bindData(FKeyboardContent item) {
            ((TextView) itemView.findViewById(R.id.item_phrase_text_tv)).setText(item.getText());
            View edit = itemView.findViewById(R.id.item_phrase_edit_tv);
            View delete = itemView.findViewById(R.id.item_phrase_delete_tv);
            edit.setVisibility(editable ? View.VISIBLE : View.GONE);
            delete.setVisibility(editable ? View.VISIBLE : View.GONE);
            edit.setOnClickListener(v -> {
                EditFastKeyboardEvent event = new EditFastKeyboardEvent();
                event.id = item.getId();
                // mPosition is read when the tap happens, so it is the position from the holder's
                // latest bind.
                event.position = mPosition;
                event.text = item.getText();
                EventBus.getDefault().post(event);
            });
            // The listeners are set again on each bind and capture that bind's item, so a reused
            // row acts on the item it now shows.
            delete.setOnClickListener(v -> new AlertDialog.Builder(mContext)
                    .setTitle(mContext.getString(R.string.keyboardtab_delete_ask))
                    .setPositiveButton(mContext.getString(R.string.keyboardtab_ok), (dialog, which) -> {
                        DelFastKeyboardEvent event = new DelFastKeyboardEvent();
                        event.id = item.getId();
                        event.position = mPosition;
                        EventBus.getDefault().post(event);
                    })
                    .setNegativeButton(mContext.getString(R.string.keyboardtab_cancel), null)
                    .show());
        }
    }
}
