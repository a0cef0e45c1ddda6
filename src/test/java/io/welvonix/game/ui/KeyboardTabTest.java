/*
 * Robolectric tests cover the keyboard tab's screens: the store fragment, my keyboards, phrases
 * and the keyboard detail editor. They tap through real activities, dialogs and menus, then check
 * rows, the keyboardid preference, ContentCache and what the api client reads from the server.
 * Keyboards are usually created on the server with create before a screen is built, and await
 * polls until row finds the expected text. Helpers play the name dialog, the long-press delete
 * menu with its confirmation, and a round trip through AddTextActivity. Before each test the
 * ContentCache singleton is dropped and the EventBus is reset.
 */
package io.welvonix.game.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.google.gson.Gson;

import io.welvonix.game.R;
import io.welvonix.game.TestSupport;
import io.welvonix.game.api.ApiEncoder;
import io.welvonix.game.model.entity.Channel;
import io.welvonix.game.model.entity.FuckingKeyboard.FKeyboardDetail;
import io.welvonix.game.model.entity.post.CreateKeyboardBody;
import io.welvonix.game.ui.activity.AddTextActivity;
import io.welvonix.game.ui.activity.KeyBoardDetailActivity;
import io.welvonix.game.ui.activity.MyKeyboardActivity;
import io.welvonix.game.ui.activity.PhraseActivity;
import io.welvonix.game.ui.fragment.KeyboardFragment;
import io.welvonix.game.utils.CacheStore;
import io.welvonix.game.utils.ContentCache;
import io.welvonix.game.utils.EventTracker;
import io.welvonix.game.utils.PreferenceHelper;
import io.welvonix.game.utils.UserSession;
import io.welvonix.game.weight.AddKeyboardDialog;

import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.util.ReflectionHelpers;

/** The keyboard tab's screens against the server stand-in, as a new guest. */
@RunWith(RobolectricTestRunner.class)
public class KeyboardTabTest extends TestSupport {
    @Before
    public void newProcess() {
        // process singletons: each test starts as a new process would
        ReflectionHelpers.setStaticField(ContentCache.class, "instance", null);
        resetEventBus();
    }

    @Test
    public void storeListsAChannelAndDownloadsIntoMyKeyboards() throws Exception {
        // The store lists the channel that storeHost cached; the 吃鸡战术 row appears once the store
        // request returns.
        ViewGroup store = storeHost().findViewById(R.id.list_rv);
        await(() -> row(store, "吃鸡战术") != null);

        // The action button on a store row downloads that keyboard, and the download shows up as
        // id 102 in the keyboard map.
        row(store, "吃鸡战术").findViewById(R.id.img_keyboard_action).performClick();

        await(() -> EventTracker.getKeyboardMap(store.getContext()).containsKey("102"));
        // A newly built MyKeyboardActivity must also list the downloaded keyboard.
        ViewGroup mine = Robolectric.buildActivity(MyKeyboardActivity.class).setup().get().findViewById(R.id.list_rv);
        await(() -> row(mine, "吃鸡战术") != null);
    }

    @Test
    public void myKeyboardsRenameDeleteAndChooseTheOneTheImeTypesFrom() throws Exception {
        // Both keyboards exist on the server before the screen opens, so both rows appear on the
        // first load.
        String first = create("键盘一");
        create("键盘二");
        MyKeyboardActivity activity = Robolectric.buildActivity(MyKeyboardActivity.class).setup().get();
        ViewGroup list = activity.findViewById(R.id.list_rv);
        await(() -> row(list, "键盘二") != null);

        // Rename opens the same name dialog that enterName fills in and confirms.
        row(list, "键盘二").findViewById(R.id.item_my_keyboard_rename_tv).performClick();
        enterName("开黑用");
        await(() -> row(list, "开黑用") != null);
        delete(row(list, "开黑用"));
        await(() -> row(list, "开黑用") == null);
        // With these arguments, getLuckyKeyboards returns one keyboard once the other has been
        // deleted.
        assertEquals(1, api.getLuckyKeyboards(1, 20, 2, false).toBlocking().single().size());

        // The download is tapped and awaited before the detail opens, so the keyboard is already
        // in the map when the detail chooses it.
        row(list, "键盘一").findViewById(R.id.img_keyboard_action).performClick();
        await(() -> EventTracker.getKeyboardMap(activity).containsKey(first));
        row(list, "键盘一").performClick();
        KeyBoardDetailActivity detail = Robolectric.buildActivity(KeyBoardDetailActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        await(() -> detail.findViewById(R.id.base_title_right).getVisibility() == View.VISIBLE);
        // base_title_right on the detail chooses this keyboard for the IME and finishes the list
        // screen.
        detail.findViewById(R.id.base_title_right).performClick();

        // what the IME reads: the chosen id and its detail
        assertEquals(first, PreferenceHelper.getString("keyboardid", ""));
        assertEquals(first, new Gson().fromJson(ContentCache.getInstance(activity).getString(first), FKeyboardDetail.class).getId());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void phrasesAddEditAndDelete() throws Exception {
        PhraseActivity activity = Robolectric.buildActivity(PhraseActivity.class).setup().get();
        ViewGroup list = activity.findViewById(R.id.list_rv);
        // Also waiting for the edit button to be visible makes sure the owned phrase rows are
        // fully bound before they are edited.
        await(() -> row(list, "马上来") != null && row(list, "马上来").findViewById(R.id.item_phrase_edit_tv).getVisibility() == View.VISIBLE);

        // Commit opens AddTextActivity empty for a new phrase, which is why returnText gives back
        // an empty starting text.
        activity.findViewById(R.id.fragment_phrase_commit_tv).performClick();
        assertEquals("", returnText(activity, "上号了"));
        await(() -> row(list, "上号了") != null);
        // Edit opens AddTextActivity filled with the row's text, so returnText gives back 上号了.
        row(list, "上号了").findViewById(R.id.item_phrase_edit_tv).performClick();
        assertEquals("上号了", returnText(activity, "来了来了"));
        await(() -> row(list, "来了来了") != null);
        row(list, "马上来").findViewById(R.id.item_phrase_delete_tv).performClick();
        // Deleting a phrase asks for confirmation first; the positive button is what removes it.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> row(list, "马上来") == null);

        // The owned keyboard among these results holds the phrases; three at the start, plus one
        // added and minus one deleted, leaves three, with the edited new phrase first.
        FKeyboardDetail phrases = api.getKeyboards(1, 20, -2, true).toBlocking().single().stream().filter(FKeyboardDetail::isOwned).findFirst().get();
        assertEquals("来了来了", phrases.getCategories().get(0).getSessions().get(0).getContents().get(0).getText());
        assertEquals(3, phrases.getCategories().get(0).getSessions().get(0).getContents().size());
    }

    @Test
    public void detailEditorSavesAnEditedContentAndReadsItBack() throws Exception {
        String id = create("键盘一");
        KeyBoardDetailActivity detail = openDetail(id);
        ViewGroup contents = detail.findViewById(R.id.keyboard_detail_contents_rv);
        await(() -> row(contents, "稳住") != null);

        // The edit button opens an AlertDialog whose custom view has the text field as its first
        // child.
        row(contents, "稳住").findViewById(R.id.keyboard_detail_cf_btn_edit).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) ((ViewGroup) shadowOf(dialog).getView()).getChildAt(0)).setText("稳了");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        await(() -> row(contents, "稳了") != null);
        // The edit is checked both on the server and in ContentCache, the copy the IME reads, so
        // the two agree.
        assertEquals("稳了", firstContent(api.getKeyboardDetail(id).toBlocking().single()));
        assertEquals("稳了", firstContent(new Gson().fromJson(ContentCache.getInstance(detail).getString(id), FKeyboardDetail.class)));
    }

    @Test
    public void addingWithATakenNameAsksAnotherAndOpensTheNewKeyboardToEdit() throws Exception {
        // With 我的键盘 already taken, the add button shows AddKeyboardDialog, and the name entered
        // there becomes the new keyboard's title.
        create("我的键盘");
        Activity host = storeHost();

        host.findViewById(R.id.img_add_keyboard).performClick();
        await(() -> ShadowDialog.getLatestDialog() instanceof AddKeyboardDialog);
        enterName("第二个");

        // Creation is asynchronous, and the detail activity is started only after it completes.
        await(() -> shadowOf(host).peekNextStartedActivity() != null);
        Activity detail = Robolectric.buildActivity(KeyBoardDetailActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
        assertEquals("第二个", ((TextView) detail.findViewById(R.id.base_title_text)).getText().toString());
        // A visible edit_ll shows that the new keyboard opens ready to edit.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.keyboard_detail_edit_ll).getVisibility());
    }

    @Test
    public void someoneElsesKeyboardOpensReadOnly() throws Exception {
        KeyBoardDetailActivity detail = openDetail("101");
        await(() -> row(detail.findViewById(R.id.keyboard_detail_contents_rv), "稳住") != null);
        // openDetail always asks for edit_mode, yet the edit bar stays GONE for a keyboard this
        // guest does not own.
        assertEquals(View.GONE, detail.findViewById(R.id.keyboard_detail_edit_ll).getVisibility());
    }

    @Test
    public void deletingTheOnlyKeyboardWhileChosenEmptiesTheList() throws Exception {
        // The keyboard is chosen through the preference before the list opens.
        PreferenceHelper.putString("keyboardid", create("键盘一"));
        ViewGroup list = Robolectric.buildActivity(MyKeyboardActivity.class).setup().get().findViewById(R.id.list_rv);
        await(() -> row(list, "键盘一") != null);

        delete(row(list, "键盘一"));

        await(() -> row(list, "键盘一") == null);
        assertEquals(0, api.getLuckyKeyboards(1, 20, 2, false).toBlocking().single().size());
    }

    @Test
    public void deletingTheChosenSecondKeyboardChoosesTheFirst() throws Exception {
        String first = create("键盘一");
        String second = create("键盘二");
        ViewGroup list = Robolectric.buildActivity(MyKeyboardActivity.class).setup().get().findViewById(R.id.list_rv);
        // Waiting until 键盘二 is the second child fixes the order, so the delete below hits that
        // row.
        await(() -> list.getChildAt(1) != null && row(list, "键盘二") == list.getChildAt(1));
        // The second keyboard is chosen only after the list has loaded, then deleted while it is
        // chosen.
        PreferenceHelper.putString("keyboardid", second);

        delete(list.getChildAt(1));

        await(() -> row(list, "键盘二") == null);
        // Deleting the chosen keyboard moves the choice to the one that remains, the first.
        assertEquals(first, PreferenceHelper.getString("keyboardid", ""));
    }

    /** KeyboardFragment in a screen of its own, with the store's "热门" channel cached as the splash does. */
    private Activity storeHost() {
        Channel hot = new Channel();
        hot.id = "kb_hot";
        hot.name = "热门";
        hot.target_url = "/v3/keyboards";
        // The single cached channel, with target_url /v3/keyboards, is the only tab the fragment
        // is given to show.
        CacheStore.put("io.welvonix.game.cache.keyboard.tab", Collections.singletonList(hot));
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // commitNow attaches the fragment synchronously, so its views exist by the time this
        // method returns.
        host.getFragmentManager().beginTransaction().add(android.R.id.content, new KeyboardFragment()).commitNow();
        return host;
    }

    private KeyBoardDetailActivity openDetail(String id) {
        // edit_mode is always requested here; ownership of the keyboard decides whether editing
        // actually shows.
        Intent intent = new Intent().putExtra("keyboard.detail.activity.id", id).putExtra("edit_mode", true);
        return Robolectric.buildActivity(KeyBoardDetailActivity.class, intent).setup().get();
    }

    private String create(String name) {
        // Creates the keyboard on the server under the current user id and returns the id the
        // server assigns.
        return api.createKeyboardV2(ApiEncoder.encode(new CreateKeyboardBody(2, name, null, UserSession.getUserId())))
                .toBlocking().single().getId();
    }

    private static void enterName(String name) {
        // Serves both rename and add, because both show the latest dialog with
        // dialog_add_keyboard_et.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.dialog_add_keyboard_et)).setText(name);
        dialog.findViewById(R.id.dialog_add_keyboard_ok_tv).performClick();
    }

    /** Long press (taken by the row's menu), "delete", confirm. */
    private static void delete(View row) {
        // performLongClick returns true only if the long press was handled, here by the row's
        // menu.
        assertTrue(row.performLongClick());
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // The menu's listener is called directly with the delete item, as a tap on that item would
        // do.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.action_delete));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** Plays the AddTextActivity the screen just started: types text, taps done, hands the result back; gives the text it opened with. */
    private static String returnText(Activity activity, String text) {
        // The screen must have started AddTextActivity for a result; the same request intent is
        // passed back to receiveResult.
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        AddTextActivity add = Robolectric.buildActivity(AddTextActivity.class, request).setup().get();
        EditText field = add.findViewById(R.id.add_text_et);
        String old = field.getText().toString();
        field.setText(text);
        add.findViewById(R.id.base_title_right).performClick();
        shadowOf(activity).receiveResult(request, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        return old;
    }

    private static String firstContent(FKeyboardDetail detail) {
        return detail.getCategories().get(0).getSessions().get(0).getContents().get(0).getText();
    }

    /** The list's row showing text, or null. */
    private static View row(View list, String text) {
        for (int i = 0; i < ((ViewGroup) list).getChildCount(); i++) {
            View child = ((ViewGroup) list).getChildAt(i);
            // The top-level row is returned rather than the matching inner view, so callers can
            // reach the row's own buttons.
            if (find(child, text) != null) {
                return child;
            }
        }
        return null;
    }
}
