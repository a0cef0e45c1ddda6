/*
 * Keeps one FKeyboardDetail, two indices and two list objects, sessions and contents, that the
 * adapters are built over. render() clears and refills those lists from the chosen indices and
 * then notifies all three adapters, so any change to the detail or the indices is followed by
 * render(). Every keyboard that reaches the screen comes through show(), which rebuilds the
 * category tabs: the first load, a read-back after an edit, and a downloaded one. Edits go through
 * save(), which runs the edit requests, fetches the keyboard again and stores it with
 * UiHelper.keepDetail before showing it.
 */
package io.welvonix.game.ui.activity;

import android.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.welvonix.game.R;
import io.welvonix.game.api.ApiClient;
import io.welvonix.game.api.ApiEncoder;
import io.welvonix.game.api.ApiService;
import io.welvonix.game.api.ApiSubscriber;
import io.welvonix.game.api.HttpException;
import io.welvonix.game.cache.KeyboardCache;
import io.welvonix.game.model.entity.FuckingKeyboard.FKeyboardCategory;
import io.welvonix.game.model.entity.FuckingKeyboard.FKeyboardContent;
import io.welvonix.game.model.entity.FuckingKeyboard.FKeyboardDetail;
import io.welvonix.game.model.entity.FuckingKeyboard.FKeyboardSession;
import io.welvonix.game.model.entity.IMF.Sessions;
import io.welvonix.game.model.entity.IMF.Statements;
import io.welvonix.game.model.entity.post.ContentBody;
import io.welvonix.game.model.event.ChooseKeyboardEvent;
import io.welvonix.game.ui.UiHelper;
import io.welvonix.game.ui.adapter.imf.DetailKeyboardcfItemAdapter;
import io.welvonix.game.ui.adapter.imf.SessionManagerAdapter;
import io.welvonix.game.ui.adapter.imf.SessionNameAdapter;
import io.welvonix.game.ui.adapter.imf.SessionTextWatcher;
import io.welvonix.game.ui.base.BaseActivity;
import io.welvonix.game.ui.base.BasePresenter;
import io.welvonix.game.utils.EventTracker;
import io.welvonix.game.utils.PreferenceHelper;
import io.welvonix.game.utils.ToastUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * A keyboard (extra "keyboard.detail.activity.id", or the one KeyboardFragment just created):
 * its categories, the chosen category's sessions and the chosen session's contents. "Use" makes
 * it the keyboard the IME types from. With "edit_mode" on the user's own keyboard, contents are
 * added, edited (text and first statement) and deleted, sessions renamed and deleted; each edit
 * is saved to the server and the keyboard read back.
 */
public class KeyBoardDetailActivity extends BaseActivity implements DetailKeyboardcfItemAdapter.OnKeyboardItemListener,
        SessionManagerAdapter.OnSessionActionListener {
    /**
     * One service instance, taken when the activity is constructed, serves every request here.
     */
    private final ApiService api = ApiClient.getInstance().getService();
    /**
     * These lists are created once and never replaced; render() clears and refills them in place.
     */
    private final List<FKeyboardSession> sessions = new ArrayList<>();
    private final List<FKeyboardContent> contents = new ArrayList<>();
    /**
     * Set by show(); useKeyboard returns early while it is still null.
     */
    private FKeyboardDetail detail;
    /**
     * Indices into categories() and sessions. render() resets either one to 0 when it falls out of
     * range, for example after a reload with fewer categories.
     */
    private int categoryIndex;
    private int sessionIndex;
    private LinearLayout categoriesLl;
    private RecyclerView contentsRv;
    private RecyclerView sessionManageRv;
    private SessionNameAdapter sessionNameAdapter;
    private SessionManagerAdapter sessionManagerAdapter;
    private DetailKeyboardcfItemAdapter contentAdapter;

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_keyboard_detail;
    }

    @Override
    protected void initViews() {
        categoriesLl = findViewById(R.id.keyboard_detail_categories_ll);
        contentsRv = findViewById(R.id.keyboard_detail_contents_rv);
        contentsRv.setLayoutManager(new LinearLayoutManager(this));
        sessionManageRv = findViewById(R.id.keyboard_detail_session_manage_rv);
        sessionManageRv.setLayoutManager(new LinearLayoutManager(this));
        sessionManagerAdapter = new SessionManagerAdapter(this, R.layout.item_session_manage, sessions, 0);
        // Renames and deletes from the manage list arrive in onEdit and onDelete for
        // FKeyboardSession.
        sessionManagerAdapter.setSlideListener(this);
        sessionManageRv.setAdapter(sessionManagerAdapter);
        RecyclerView sessionsRv = findViewById(R.id.keyboard_detail_sessions_rv);
        sessionsRv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        sessionNameAdapter = new SessionNameAdapter(R.layout.item_session_name, sessions);
        // Tapping a session tag moves only sessionIndex and re-renders; the category stays.
        sessionNameAdapter.setOnItemClickListener((adapter, view, position) -> {
            sessionIndex = position;
            render();
        });
        sessionsRv.setAdapter(sessionNameAdapter);
        // The title's right button, labelled by show(), uses the keyboard; before any keyboard is
        // shown the tap does nothing.
        findViewById(R.id.base_title_right).setOnClickListener(v -> useKeyboard());
        findViewById(R.id.keyboard_detail_add_tv).setOnClickListener(v -> addContent());
        // Each tap shows one of the two lists and hides the other, deciding by whether the manage
        // list is visible now.
        findViewById(R.id.keyboard_detail_manage_tv).setOnClickListener(v -> {
            boolean managing = sessionManageRv.getVisibility() != View.VISIBLE;
            sessionManageRv.setVisibility(managing ? View.VISIBLE : View.GONE);
            contentsRv.setVisibility(managing ? View.GONE : View.VISIBLE);
        });
    }

    @Override
    public void initData() {
        String id = getIntent().getStringExtra("keyboard.detail.activity.id");
        if (id == null) {
            show(KeyboardCache.getDetail());
        } else {
            load(api.getKeyboardDetail(id));
        }
    }

    /**
     * Every fetch and edit passes through here: the request is subscribed on io and show() runs on
     * the main thread. An error only shows its message and leaves the current keyboard on screen.
     */
    private void load(Observable<FKeyboardDetail> request) {
        request.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<FKeyboardDetail>() {
                    @Override
                    protected void onSuccess(FKeyboardDetail d) {
                        show(d);
                    }

                    @Override
                    protected void onError(HttpException e) {
                        showError(e.message);
                    }
                });
    }

    /** Runs the edit, then reads the keyboard back and keeps it for the IME. */
    private void save(Observable<?> edit) {
        String id = detail.getId();
        // toList() waits for the edit stream to complete, whatever it emits, even nothing, so the
        // read-back starts only after every edit has finished. If an edit fails, nothing is read
        // back and load shows the error.
        load(edit.toList().flatMap(done -> api.getKeyboardDetail(id)).map(d -> {
            // The read-back copy is stored for the IME and flagged as changed before it reaches
            // show().
            UiHelper.keepDetail(this, d);
            return d;
        }));
    }

    private void show(FKeyboardDetail d) {
        detail = d;
        // Editing needs both the edit_mode extra and ownership of the keyboard; otherwise the edit
        // bar is hidden and the adapter is built with both flags false.
        boolean editable = getIntent().getBooleanExtra("edit_mode", false) && d.isOwned();
        setTitleBar(d.getName(), getString(R.string.keyboard_detail_use));
        ((TextView) findViewById(R.id.keyboard_detail_des_tv)).setText(d.getDescription());
        findViewById(R.id.keyboard_detail_edit_ll).setVisibility(editable ? View.VISIBLE : View.GONE);
        // The adapter is created only on the first show(), so its two flags keep the editable
        // value from that call even if later reloads change it.
        if (contentAdapter == null) {
            contentAdapter = new DetailKeyboardcfItemAdapter(R.layout.item_detail_content, contents, editable, editable);
            contentAdapter.setListener(this);
            contentsRv.setAdapter(contentAdapter);
        }
        // Tabs are rebuilt on every show(). Each listener captures its own copy of the index,
        // switches to that category and resets the session to the first one.
        categoriesLl.removeAllViews();
        for (int i = 0; i < categories().size(); i++) {
            int index = i;
            TextView tab = new TextView(this, null, 0, R.style.KeyboardTabAction);
            tab.setText(categories().get(i).getName());
            tab.setOnClickListener(v -> {
                categoryIndex = index;
                sessionIndex = 0;
                render();
            });
            categoriesLl.addView(tab, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        render();
    }

    /**
     * A null category list is treated as empty, so that keyboard shows no tabs, no sessions and no
     * contents.
     */
    private List<FKeyboardCategory> categories() {
        return detail.getCategories() == null ? Collections.emptyList() : detail.getCategories();
    }

    /** Fills the tags and rows from the chosen category and session (the first ones when gone). */
    private void render() {
        // Example: categoryIndex 3 after a reload that left 2 categories becomes 0. With zero
        // categories it also becomes 0, and sessions stays empty.
        if (categoryIndex >= categories().size()) {
            categoryIndex = 0;
        }
        sessions.clear();
        if (categoryIndex < categories().size()) {
            sessions.addAll(categories().get(categoryIndex).getSessions());
        }
        if (sessionIndex >= sessions.size()) {
            sessionIndex = 0;
        }
        // Exactly one session, the one at sessionIndex, is marked chosen; every other session's
        // flag is cleared.
        contents.clear();
        for (int i = 0; i < sessions.size(); i++) {
            sessions.get(i).setChoose(i == sessionIndex);
        }
        // A session whose contents are null leaves the content list empty.
        if (!sessions.isEmpty() && sessions.get(sessionIndex).getContents() != null) {
            contents.addAll(sessions.get(sessionIndex).getContents());
        }
        // Tab colours are matched by child position, which follows category order because show()
        // adds one tab per category in order.
        for (int i = 0; i < categoriesLl.getChildCount(); i++) {
            ((TextView) categoriesLl.getChildAt(i)).setTextColor(getColor(i == categoryIndex ? R.color.keyboardtab_accent : R.color.global_text_gray));
        }
        // All three adapters get a full change notice, since their lists were cleared and
        // refilled.
        sessionNameAdapter.notifyDataSetChanged();
        sessionManagerAdapter.notifyDataSetChanged();
        contentAdapter.notifyDataSetChanged();
    }

    /** Downloads the keyboard first when it isn't the user's yet. */
    private void useKeyboard() {
        if (detail == null) {
            return;
        }
        // Presence in EventTracker's keyboard map counts as already downloaded, so the detail on
        // screen is used as it is.
        if (EventTracker.getKeyboardMap(this).containsKey(detail.getId())) {
            choose(detail);
        } else {
            // downloadKeyboard already answers on the main thread, so choose() can touch the UI.
            UiHelper.downloadKeyboard(this, detail.getId()).subscribe(new ApiSubscriber<FKeyboardDetail>() {
                @Override
                protected void onSuccess(FKeyboardDetail d) {
                    choose(d);
                }

                @Override
                protected void onError(HttpException e) {
                    showError(e.message);
                }
            });
        }
    }

    /** Makes it the IME's keyboard and closes (my keyboards closes with it). */
    private void choose(FKeyboardDetail d) {
        UiHelper.keepDetail(this, d);
        // The keyboardid preference names the keyboard to use; keepDetail has just stored its
        // detail under that id.
        PreferenceHelper.putString("keyboardid", d.getId());
        EventBus.getDefault().post(new ChooseKeyboardEvent());
        ToastUtils.show(getString(R.string.keyboard_detail_used));
        finish();
    }

    private void addContent() {
        // With no sessions there is no session to add to, so the button does nothing.
        if (sessions.isEmpty()) {
            return;
        }
        // The session id is captured now, so the new content goes to this session even if the tabs
        // change while the dialog is open.
        String sessionId = sessions.get(sessionIndex).getId();
        showEditDialog(R.string.keyboard_detail_add, new int[]{R.string.keyboard_detail_text_hint}, new String[]{""}, fields -> {
            ContentBody body = new ContentBody();
            // Only surrounding spaces are trimmed; an empty text is still sent.
            body.setText(fields[0].getText().toString().trim());
            save(api.createSessionContent(sessionId, ApiEncoder.encode(body)));
        });
    }

    @Override
    public void onDelete(FKeyboardContent item) {
        // The delete request carries an empty ContentBody as its encoded body.
        save(api.deleteContent(item.getId(), ApiEncoder.encode(new ContentBody())));
    }

    /** Edits the content's text and its first statement (the text the IME sends); only what changed is saved. */
    @Override
    public void onEdit(FKeyboardContent item, int position) {
        // hasStatement decides between updating the first statement and creating a new one.
        boolean hasStatement = item.getStatements() != null && !item.getStatements().isEmpty();
        // statement is handed to the SessionTextWatcher attached below; nothing else here sets
        // statement.statement, so null means no statement request is sent.
        Statements statement = new Statements();
        // showEditDialog returns the fields right away, before OK, which is why the watcher can be
        // attached after this call.
        EditText[] fields = showEditDialog(R.string.keyboard_detail_edit_content,
                new int[]{R.string.keyboard_detail_text_hint, R.string.keyboard_detail_statement_hint},
                new String[]{item.getText(), hasStatement ? item.getStatements().get(0).getText() : ""}, f -> {
                    List<Observable<?>> edits = new ArrayList<>();
                    String text = f[0].getText().toString().trim();
                    // The text is compared after trimming: for an item whose text is hi, typing "
                    // hi " sends no update.
                    if (!text.equals(item.getText())) {
                        ContentBody body = new ContentBody();
                        body.setText(text);
                        edits.add(api.updateContent(item.getId(), ApiEncoder.encode(body)));
                    }
                    if (statement.statement != null) {
                        edits.add(hasStatement ? api.updateStatement(item.getStatements().get(0).getId(), ApiEncoder.encode(statement))
                                : api.createStatement(item.getId(), ApiEncoder.encode(statement)));
                    }
                    // concat runs the requests one after another, text first. An empty list still
                    // goes through save() and reloads the keyboard.
                    save(Observable.concat(Observable.from(edits)));
                });
        SessionTextWatcher watcher = new SessionTextWatcher();
        watcher.setStatements(statement);
        fields[1].addTextChangedListener(watcher);
    }

    @Override
    public void onDelete(FKeyboardSession item) {
        save(api.deleteSession(item.getId(), ApiEncoder.encode(new ContentBody())));
    }

    @Override
    public void onEdit(FKeyboardSession item, int position) {
        // name is handed only to the SessionTextWatcher attached below, and it is what
        // updateSession sends.
        Sessions name = new Sessions();
        EditText[] fields = showEditDialog(R.string.keyboard_detail_session_name, new int[]{R.string.keyboard_detail_session_name},
                new String[]{item.getName()}, f -> {
                    // The untrimmed field is compared with the current name; an unchanged name
                    // closes the dialog with no request and no reload.
                    if (!f[0].getText().toString().equals(item.getName())) {
                        save(api.updateSession(item.getId(), ApiEncoder.encode(name)));
                    }
                });
        SessionTextWatcher watcher = new SessionTextWatcher();
        watcher.setSessions(name);
        fields[0].addTextChangedListener(watcher);
    }

    /** A dialog with one field per text (and hint); OK hands the fields to onOk. */
    private EditText[] showEditDialog(int title, int[] hints, String[] texts, Consumer<EditText[]> onOk) {
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        // These padding values are pixels, not density-independent units.
        layout.setPadding(48, 16, 48, 0);
        // hints and texts are read in pairs by index, so hints needs at least as many entries as
        // texts.
        EditText[] fields = new EditText[texts.length];
        for (int i = 0; i < texts.length; i++) {
            fields[i] = new EditText(this);
            fields[i].setHint(hints[i]);
            fields[i].setText(texts[i]);
            layout.addView(fields[i]);
        }
        // onOk gets the same field array, so it reads whatever is in the boxes when OK is pressed;
        // Cancel only dismisses.
        new AlertDialog.Builder(this)
                .setTitle(title)
                .setView(layout)
                .setPositiveButton(R.string.keyboardtab_ok, (dialog, which) -> onOk.accept(fields))
                .setNegativeButton(R.string.keyboardtab_cancel, null)
                .show();
        // Returned before any button is pressed, so callers can attach listeners to the fields.
        return fields;
    }
}
