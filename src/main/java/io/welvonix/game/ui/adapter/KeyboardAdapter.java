/*
 * Shows keyboards with KeyboardHolder and adds a rename action to the user's own ones. A confirmed
 * rename is posted as an EditKeyboardEvent instead of being applied here. removeItem redraws at
 * once, while addItem and updateName change the items without notifying.
 */
package io.welvonix.game.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import io.welvonix.game.R;
import io.welvonix.game.model.entity.FuckingKeyboard.LuckyKeyboardInfo;
import io.welvonix.game.model.event.EditKeyboardEvent;
import io.welvonix.game.ui.base.RV.BaseRVAdapter;
import io.welvonix.game.ui.base.RV.BaseRVHolder;
import io.welvonix.game.ui.holder.KeyboardHolder;
import io.welvonix.game.weight.AddKeyboardDialog;

import org.greenrobot.eventbus.EventBus;

/** Keyboard rows (KeyboardHolder) of my keyboards and of a store channel; the user's own ones can be renamed. */
public class KeyboardAdapter extends BaseRVAdapter<LuckyKeyboardInfo> {

    public KeyboardAdapter(Context context) {
        super(context);
    }

    @Override
    protected BaseRVHolder<LuckyKeyboardInfo> createHolder(ViewGroup parent, int viewType) {
        return new KeyboardHolder(context, parent);
    }

    @Override
    public void onBindViewHolder(BaseRVHolder holder, int position) {
        // The base class binds first. Positions at or past items.size(), which the base adapter
        // may use for extra rows, get no rename wiring.
        super.onBindViewHolder(holder, position);
        if (position >= items.size()) {
            return;
        }
        LuckyKeyboardInfo item = items.get(position);
        View rename = holder.itemView.findViewById(R.id.item_my_keyboard_rename_tv);
        // Only keyboards flagged _isMine can be renamed.
        rename.setVisibility(item._isMine ? View.VISIBLE : View.GONE);
        rename.setOnClickListener(v -> new AddKeyboardDialog(context, name -> {
            EditKeyboardEvent event = new EditKeyboardEvent();
            event.id = item.id;
            // The event carries the id, the position at bind time and the new name. The name shown
            // in this adapter does not change until something calls updateName.
            event.position = position;
            event.name = name;
            EventBus.getDefault().post(event);
        }).show());
    }

    /** The item at position, or null past the end. */
    public Object getItem(int position) {
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    /**
     * An out-of-range position throws IndexOutOfBoundsException; otherwise every row is redrawn.
     */
    public void removeItem(int position) {
        items.remove(position);
        notifyDataSetChanged();
    }

    public void addItem(LuckyKeyboardInfo keyboard) {
        // The new keyboard goes to the top. Nothing is redrawn here, so the caller has to notify.
        items.add(0, keyboard);
    }

    public void updateName(String id, String name) {
        for (LuckyKeyboardInfo keyboard : items) {
            // Every keyboard with a matching id is renamed. keyboard.id must be non-null, and no
            // redraw happens here.
            if (keyboard.id.equals(id)) {
                keyboard.name = name;
            }
        }
    }
}
