/*
 * Robolectric tests drive KeyboardIME the way the input framework would. showKeyboard creates the
 * service and its input view, and startInput binds a new EditText under a chosen package name
 * through InputMethodService's doStartInput. tap clicks a row of one of the keyboard's
 * RecyclerViews and drains the main looper. Assertions then read the field's text, the texts an
 * app sent through its editor action, or the keyboard's labels, and used_count from the keyboard
 * detail endpoint shows which click logs reached the server. Tests that depend on the server wait
 * with await, and each test starts by dropping the KeyboardManager and ContentCache singletons.
 */
package io.welvonix.game.imf;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.ClassParameter.from;

import android.inputmethodservice.InputMethodService;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import com.google.gson.JsonParser;

import io.welvonix.game.R;
import io.welvonix.game.TestSupport;
import io.welvonix.game.app.GameApp;
import io.welvonix.game.utils.ContentCache;
import io.welvonix.game.utils.PreferenceHelper;
import io.welvonix.game.utils.UserSession;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class KeyboardManagerTest extends TestSupport {
    /**
     * Set by showKeyboard; later startInput and onFinishInput calls go to the service that
     * showKeyboard created most recently.
     */
    private KeyboardIME ime;
    /**
     * The view from onCreateInputView, which every id lookup in tap and text searches, so
     * showKeyboard must run before either of them.
     */
    private View keyboard;

    @Before
    public void newProcess() {
        // Both are process singletons: each test starts as a new process would.
        ReflectionHelpers.setStaticField(KeyboardManager.class, "instance", null);
        ReflectionHelpers.setStaticField(ContentCache.class, "instance", null);
    }

    @Test
    public void tapTypesAStatementAndTheNextTapReplacesIt() {
        showKeyboard();
        EditText field = startInput("com.example.notes");
        // The prefix shows that a statement is inserted after text already in the field rather
        // than replacing the whole field.
        field.append("队友们：");

        tap(R.id.list_keyboard_cf, 0);
        assertEquals("队友们：大家好，一起加油", field.getText().toString());
        // A second tap on the same row swaps the inserted statement for the next one instead of
        // appending, so the prefix stays and only the statement changes.
        tap(R.id.list_keyboard_cf, 0);
        assertEquals("队友们：稳住，我们能赢", field.getText().toString());
    }

    @Test
    public void comboSendsEveryStatement600msApartOnlyInListedApps() {
        showKeyboard();
        ((Switch) keyboard.findViewById(R.id.service_change_quick_switch)).setChecked(true);

        // sentFrom clears the field after each send, so each entry is one statement rather than
        // everything typed so far.
        List<String> chat = sentFrom(startInput("com.tencent.mm"));
        // The clock is read before the tap so that both deadlines below are measured from the tap
        // itself.
        long tapped = SystemClock.uptimeMillis();
        tap(R.id.list_keyboard_cf, 0);
        // The second statement is due exactly 600 ms after the tap, so at tapped + 599 only the
        // first one has been sent.
        idleUntil(tapped + 599);
        assertEquals(Arrays.asList("大家好，一起加油"), chat);
        idleUntil(tapped + 600);
        assertEquals(Arrays.asList("大家好，一起加油", "稳住，我们能赢"), chat);

        // The switch is still on, but in this package only the first statement goes out, even a
        // full second later, well past the 600 ms step.
        List<String> notes = sentFrom(startInput("com.example.notes"));
        tap(R.id.list_keyboard_cf, 0);
        idleUntil(SystemClock.uptimeMillis() + 1000);
        assertEquals(Arrays.asList("大家好，一起加油"), notes);
    }

    @Test
    public void autoSendPerformsTheFieldsImeAction() {
        showKeyboard();
        EditText field = new EditText(GameApp.getContext());
        field.setImeOptions(EditorInfo.IME_ACTION_GO);
        List<Integer> actions = new ArrayList<>();
        // The listener records each action code it receives; the single tap should perform the
        // field's IME_ACTION_GO exactly once.
        field.setOnEditorActionListener((v, action, event) -> actions.add(action));
        startInput(field, "com.example.notes");

        tap(R.id.list_keyboard_cf, 0);

        assertEquals(Arrays.asList(EditorInfo.IME_ACTION_GO), actions);
    }

    @Test
    public void contentWithoutStatementsTypesItsOwnText() {
        // This keyboard's contents carry only text and no statements; it is cached under the id
        // mine and chosen through keyboardid before showKeyboard, so the keyboard loads it when it
        // is created.
        ContentCache.getInstance(GameApp.getContext()).put("mine", "{\"id\": \"mine\", \"name\": \"我的\", \"categories\": [{\"name\": \"嘲讽\", "
                + "\"sessions\": [{\"id\": \"m1\", \"name\": \"开局\", \"contents\": [{\"id\": \"mc1\", \"text\": \"稳住\"}]}]}, "
                + "{\"name\": \"战术\", \"sessions\": [{\"id\": \"m2\", \"name\": \"推塔\", \"contents\": [{\"id\": \"mc2\", \"text\": \"推塔\"}]}]}]}");
        PreferenceHelper.putString("keyboardid", "mine");
        showKeyboard();
        EditText field = startInput("com.example.notes");

        tap(R.id.list_keyboard_cf, 0);

        // The first row comes from the first category's only session, content mc1, so that
        // content's own text is typed.
        assertEquals("稳住", field.getText().toString());
    }

    @Test
    public void switchingCategoryOrSessionChangesTheListShown() {
        showKeyboard();

        // btnzs hides the statement list and shows listtype, whose first row is the first
        // category, beside list_keyboard_zs.
        keyboard.findViewById(R.id.btnzs).performClick();
        assertEquals(View.GONE, keyboard.findViewById(R.id.list_keyboard_cf).getVisibility());
        assertEquals("进攻", text(R.id.listtype, 0));
        assertEquals("集合推塔", text(R.id.list_keyboard_zs, 0));

        // Choosing the second category in listtype replaces the rows of list_keyboard_zs.
        tap(R.id.listtype, 1);
        assertEquals("回防高地", text(R.id.list_keyboard_zs, 0));
    }

    @Test
    public void chosenKeyboardComesFromTheServerThenFromTheCache() {
        // The id is stored before showKeyboard so the keyboard picks it up when it is created.
        PreferenceHelper.putString("keyboardid", "101");
        showKeyboard();
        // The title is filled in only after the server answers, so the test polls for it instead
        // of asserting straight away.
        await(() -> "王者开黑".equals(text(R.id.service_text_change_keyboard)));
        assertEquals("稳住", text(R.id.list_keyboard_cf, 0));

        // A new process with the server gone still shows it.
        server.stop();
        // Dropping the singletons imitates a restart; with the server stopped, the title can only
        // come from what the first load cached.
        ReflectionHelpers.setStaticField(KeyboardManager.class, "instance", null);
        ReflectionHelpers.setStaticField(ContentCache.class, "instance", null);
        showKeyboard();
        assertEquals("王者开黑", text(R.id.service_text_change_keyboard));
    }

    @Test
    public void clickLogIsUploadedOnlyPastTenClicks() {
        PreferenceHelper.putString("keyboardid", "101");
        showKeyboard();
        await(() -> "王者开黑".equals(text(R.id.service_text_change_keyboard)));
        // The count is read before any taps, so only the clicks made here are measured.
        int before = usedCount();

        startInput("com.example.notes");
        for (int i = 0; i < 10; i++) {
            tap(R.id.list_keyboard_cf, 0);
        }
        // Ten clicks followed by the end of input are not enough to trigger an upload.
        ime.onFinishInput();
        startInput("com.example.notes");
        // An eleventh click, on another row, takes the total past ten, so the next onFinishInput
        // uploads.
        tap(R.id.list_keyboard_cf, 1);
        ime.onFinishInput();

        // One upload of all 11 clicks; none of 10.
        await(() -> usedCount() > before);
        // Exactly 11 more, so the first ten clicks were kept and sent together with the eleventh,
        // neither dropped nor sent twice.
        assertEquals(before + 11, usedCount());
    }

    /** Creates the service and its view, as the input framework does. */
    private void showKeyboard() {
        ime = Robolectric.setupService(KeyboardIME.class);
        keyboard = ime.onCreateInputView();
        // Draining posted work lets the lists lay out child views before tap or text index into
        // them.
        idle();
    }

    /** Starts input on a new field of the app with that package name. */
    private EditText startInput(String packageName) {
        return startInput(new EditText(GameApp.getContext()), packageName);
    }

    /**
     * The EditorInfo is filled by the field's own onCreateInputConnection, so imeOptions such as
     * IME_ACTION_GO reach the keyboard; packageName is set afterwards, because the app's package
     * decides combo behaviour.
     */
    private EditText startInput(EditText field, String packageName) {
        EditorInfo info = new EditorInfo();
        InputConnection connection = field.onCreateInputConnection(info);
        info.packageName = packageName;
        // doStartInput is reached by reflection, with restarting set to false so it counts as a
        // fresh start of input.
        ReflectionHelpers.callInstanceMethod(InputMethodService.class, ime, "doStartInput",
                from(InputConnection.class, connection), from(EditorInfo.class, info), from(boolean.class, false));
        return field;
    }

    /** What the field's app sends: its text at each send action, after which it clears the field. */
    private static List<String> sentFrom(EditText field) {
        List<String> sent = new ArrayList<>();
        field.setOnEditorActionListener((v, action, event) -> {
            sent.add(v.getText().toString());
            // Clearing the field after recording it means the next statement typed is sent on its
            // own.
            v.setText("");
            return true;
        });
        return sent;
    }

    /**
     * getChildAt counts laid-out children, so position is counted among the rows currently shown,
     * from the top.
     */
    private void tap(int listId, int position) {
        ((RecyclerView) keyboard.findViewById(listId)).getChildAt(position).performClick();
        idle();
    }

    private String text(int listId, int position) {
        return ((TextView) ((RecyclerView) keyboard.findViewById(listId)).getChildAt(position)).getText().toString();
    }

    private String text(int id) {
        return ((TextView) keyboard.findViewById(id)).getText().toString();
    }

    private static void idleUntil(long uptimeMillis) {
        // idleFor advances the clock by the gap between now and the target and runs every task due
        // by then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(uptimeMillis - SystemClock.uptimeMillis()));
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The server counts keyboard 101's logged clicks as its used_count. */
    private int usedCount() {
        // The request carries the current session's bearer token, as the app's own calls do.
        Request request = new Request.Builder().url(server.baseUrl() + "/v2/keyboards/101/detail")
                .header("Authorization", "Bearer " + UserSession.getAccessToken()).build();
        try {
            return JsonParser.parseString(new OkHttpClient().newCall(request).execute().body().string())
                    .getAsJsonObject().get("used_count").getAsInt();
        } catch (java.io.IOException e) {
            // An I/O failure fails the test instead of being read as a count.
            throw new AssertionError(e);
        }
    }
}
