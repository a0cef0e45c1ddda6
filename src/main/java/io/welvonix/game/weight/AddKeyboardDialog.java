package io.welvonix.game.weight;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.EditText;

import io.welvonix.game.R;

/** Asks for a keyboard name (a new one, or another one after "already exists"); confirm hands it on and closes. */
public class AddKeyboardDialog extends Dialog {

    public interface OnNameListener {
        void onName(String name);
    }

    public AddKeyboardDialog(Context context, OnNameListener listener) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_add_keyboard);
        EditText nameEt = findViewById(R.id.dialog_add_keyboard_et);
        findViewById(R.id.dialog_add_keyboard_ok_tv).setOnClickListener(v -> {
            // The dialog is dismissed before the listener runs, so the listener can open another
            // dialog without this one still showing.
            dismiss();
            // The name is trimmed, and an empty name is still passed on.
            listener.onName(nameEt.getText().toString().trim());
        });
    }
}
