package io.welvonix.game.imf;

import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.ClassParameter.from;

import android.app.Activity;
import android.inputmethodservice.InputMethodService;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;

import io.welvonix.game.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/**
 * The phrase keyboard as Android runs it: an app shows a text field, the system starts the
 * keyboard service on that field, the user taps a phrase. Prints what the field then holds.
 */
@RunWith(RobolectricTestRunner.class)
public class KeyboardExample {

    @Test
    public void typeAPhrase() {
        Activity app = Robolectric.buildActivity(Activity.class).setup().get();
        EditText field = new EditText(app);
        app.setContentView(field);

        // The input framework's part: create the service, make its view, start input on the field.
        KeyboardIME ime = Robolectric.setupService(KeyboardIME.class);
        View keyboard = ime.onCreateInputView();
        EditorInfo info = new EditorInfo();
        InputConnection connection = field.onCreateInputConnection(info);
        // Set after the field has filled info, the way the input framework sets it.
        info.packageName = app.getPackageName();
        // doStartInput is not public, so it is called by reflection. The false argument makes it a
        // first start rather than a restart.
        ReflectionHelpers.callInstanceMethod(InputMethodService.class, ime, "doStartInput",
                from(InputConnection.class, connection), from(EditorInfo.class, info), from(boolean.class, false));

        // The user taps the first phrase.
        RecyclerView phrases = keyboard.findViewById(R.id.list_keyboard_cf);
        phrases.getChildAt(0).performClick();
        // Runs the work the tap posted to the main looper before the field is read.
        shadowOf(Looper.getMainLooper()).idle();

        // Prints instead of asserting: this class is an example, not a check.
        System.out.println("EditText: " + field.getText());
    }
}
