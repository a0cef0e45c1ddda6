/*
 * Runs a phrase keyboard for an input method as one shared instance. It loads a keyboard
 * description from a cache, a bundled asset or the network, shows its first two categories, their
 * sessions and their contents in paired normal and simple lists, and commits the chosen text into
 * the focused editor. The IME must call attach before attachView or onViewAttached, and must call
 * onStartInput for each new field. Every tap becomes a message on one handler that calls
 * commitText; each commit is logged for upload, and its length is pushed so that undoLastCommit
 * can remove it. The normal and simple adapters share the same backing lists, so lists are changed
 * in place and both adapters are notified.
 */
package io.welvonix.game.imf;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;

import io.welvonix.game.R;
import io.welvonix.game.api.ApiClient;
import io.welvonix.game.app.GameApp;
import io.welvonix.game.model.entity.FuckingKeyboard.FKeyboardCategory;
import io.welvonix.game.model.entity.FuckingKeyboard.FKeyboardContent;
import io.welvonix.game.model.entity.FuckingKeyboard.FKeyboardDetail;
import io.welvonix.game.model.entity.FuckingKeyboard.FKeyboardSession;
import io.welvonix.game.model.entity.FuckingKeyboard.FKeyboardStatement;
import io.welvonix.game.model.entity.FuckingKeyboard.LuckyKeyboardInfo;
import io.welvonix.game.model.entity.KeyboardCLickData;
import io.welvonix.game.model.entity.KeyboardClickDetail;
import io.welvonix.game.ui.activity.MyKeyboardActivity;
import io.welvonix.game.ui.adapter.imf.DetailKeyboardcfinputAdapter;
import io.welvonix.game.ui.adapter.imf.DetailKeyboardsimpleItemZsAdapter;
import io.welvonix.game.ui.adapter.imf.DetailKeyboardzsItemAdapter;
import io.welvonix.game.ui.adapter.imf.InputTypeAdapter;
import io.welvonix.game.ui.adapter.imf.KeyboardSwitchAdapter;
import io.welvonix.game.utils.AnalyticsTracker;
import io.welvonix.game.utils.AssetUtils;
import io.welvonix.game.utils.ContentCache;
import io.welvonix.game.utils.EventTracker;
import io.welvonix.game.utils.KeyboardRepository;
import io.welvonix.game.utils.PreferenceHelper;
import io.welvonix.game.utils.ToastUtils;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.Stack;

import okhttp3.RequestBody;
import okhttp3.MediaType;

import rx.Subscriber;
import rx.subscriptions.CompositeSubscription;

/**
 * Acts as the click listener for the header buttons and as the item listener for every list
 * adapter. onClick tells its sources apart by view id, and onItemClick tells its sources apart by
 * adapter identity.
 */
public class KeyboardManager implements View.OnClickListener, BaseQuickAdapter.OnItemClickListener {
    private static final String TAG = "KeyboardManager";
    /**
     * Both preference flags default to true and are set to false the first time guidance is shown
     * in that orientation, so each orientation shows its guidance once.
     */
    private static final String FIRST_ENTER_PORTRAIT_KEY = "service.is.first.enter.portrait";
    private static final String FIRST_ENTER_LANDSCAPE_KEY = "service.is.first.enter.landscape";

    /**
     * Bundled asset names. The fast file is parsed when the cache holds no fast entry, and the
     * default file is parsed when no keyboard id is stored or a fetch fails.
     */
    private static final String FAST_KEYBOARD_DETAIL_FILE = "fast_keyboard_detail.json";
    private static final String DEFAULT_KEYBOARD_DETAIL_FILE = "default_keyboard_detail.json";
    /**
     * Filled lazily by getInstance; there is no other constructor call.
     */
    private static KeyboardManager instance;

    private KeyboardIME inputMethod; // the IME context
    private LinearLayout leftButtons;
    private TextView fastModeButton;
    private View rootView;                // keyboard view
    private TextView userSimpleText, changeKeyboardText;
    private RelativeLayout guidanceLayout;
    private RecyclerView typeRecycler;
    private Switch quickSwitch;
    private ImageView tipSimpleImage, tipVersionImage, tipVersionLandImage;

    private TextView cfButton, zsButton;
    private RecyclerView cfRecycler, zsRecycler, fastRecycler;
    private RecyclerView switchRecycler;
    private LinearLayout recyclerLayout;
    private KeyboardSwitchAdapter keyboardSwitchAdapter;
    private List<LuckyKeyboardInfo> keyboardList;
    private TextView simpleSneerButton, simpleTacticsButton;
    private RelativeLayout simpleExchangeLayout;
    private RecyclerView simpleTypeRecycler, simpleSneerRecycler, simpleTacticsRecycler;
    private LinearLayout normalKeyboardLayout, simpleKeyboardLayout;
    private ImageView backImage;


    /**
     * When true, and when the editor's package passes the list check in onItemClick, tapping a
     * first-category content queues all of its statements instead of one.
     */
    private boolean comboEnabled = false;
    /**
     * True while the keyboard switch list replaces the phrase lists; toggleKeyboardSwitcher flips
     * it and resetState clears it.
     */
    private boolean switcherExpanded = false;

    /**
     * Lengths of the texts committed in the current field, with the most recent on top.
     * undoLastCommit pops one and deletes exactly that many characters, and onStartInput empties
     * the stack so a new field starts with nothing to undo.
     */
    Stack<Integer> commitLengths = new Stack<>();

    /**
     * Click events waiting for upload. postClickData hands this list to clickData and starts a
     * fresh one.
     */
    private List<KeyboardClickDetail> clickDetails;
    private KeyboardCLickData clickData;

    private InputTypeAdapter typeAdapter;
    private DetailKeyboardcfinputAdapter cfAdapter;
    private DetailKeyboardzsItemAdapter zsAdapter;

    /**
     * categoryIndex is 0 for the first category and 1 for the second. sessionIndex and
     * zsSessionIndex keep each category's chosen session, so switching categories restores the
     * previous choice. contentIndex is the last tapped position in the first-category list, which
     * recordClick uses.
     */
    private int categoryIndex = 0;
    private int contentIndex = 0;
    private int sessionIndex = 0;
    private int zsSessionIndex = 0;
    /**
     * Used together with lastClickTime to detect a second tap on the same first-category item
     * within 1000 ms.
     */
    int lastClickIndex = 0;


    /**
     * A single list object shared by typeAdapter and simpleTypeAdapter and refilled in place with
     * the active category's sessions. resetState replaces it, and populateDetail then builds new
     * type adapters over the new object.
     */
    private List<FKeyboardSession> sessionList;
    /**
     * contentList backs cfAdapter and simpleCfAdapter, zsContentList backs zsAdapter and
     * simpleItemZsAdapter, and fastContentList backs fastAdapter.
     */
    private List<FKeyboardContent> contentList;
    private List<FKeyboardContent> zsContentList;
    private List<FKeyboardContent> fastContentList;
    private InputTypeAdapter simpleTypeAdapter;
    private DetailKeyboardcfinputAdapter simpleCfAdapter;
    private DetailKeyboardzsItemAdapter fastAdapter;
    private DetailKeyboardsimpleItemZsAdapter simpleItemZsAdapter;
    long lastClickTime = 0;
    /**
     * The two most recent statement ids accepted by the repeat check: prevStatementId is the
     * latest and lastStatementId is the one before it.
     */
    private String lastStatementId;
    private String prevStatementId;
    /**
     * Read from preferences on every onStartInput, defaulting to true. It decides whether single
     * taps in the first category also submit the field.
     */
    private boolean autoSend;
    /**
     * The id that was in effect at the last load. onStartInput compares it with the stored id, and
     * recordClick writes it into each event.
     */
    private String keyboardId;
    private Context context;

    /**
     * The keyboard currently shown. commitText also keeps the suffix timing and count on this
     * object.
     */
    private FKeyboardDetail currentDetail;
    /**
     * Set by loadPreferences. populateDetail reads only the first session of its first category.
     */
    private FKeyboardDetail fastDetail;
    private Gson gson;

    private CompositeSubscription subscriptions;
    private static final int MSG_AUTO_COMMIT = 1;
    private static final String AUTO_KEY = "auto";
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_AUTO_COMMIT:
                    boolean isAuto = msg.getData().getBoolean(AUTO_KEY);
                    commitText((String) msg.obj, isAuto);
                    break;
                default:
                    break;
            }

        }
    };

    /**
     * reverseIndicator is shown while the switcher is open; indicator is shown in every other
     * state.
     */
    private Drawable reverseIndicator;

    private Drawable indicator;

    /**
     * Private, so the only instance comes from getInstance.
     */
    private KeyboardManager() {
    }

    /**
     * Must run before any view is attached, because initData creates the Gson instance and the
     * click list that initKeyboards and every later commit rely on.
     */
    public void attach(KeyboardIME inputMethodService) {
        this.inputMethod = inputMethodService;
        initData();
        initKeyboards();
    }

    private void initData() {
        gson = new Gson();
        // The application context serves resources, preferences and activity starts. An activity
        // start from this context needs the new-task flag.
        context = GameApp.getContext();
        clickDetails = new ArrayList<>();
        clickData = new KeyboardCLickData();
    }

    /**
     * Creates the shared instance on the first call; later calls return the same object.
     */
    public static KeyboardManager getInstance() {
        if (null == instance) {
            synchronized (KeyboardManager.class) {
                if (null == instance) {
                    instance = new KeyboardManager();
                }
            }
        }
        return instance;
    }

    /**
     * Binds the widget fields and click listeners to a new keyboard view. Every method that
     * touches widgets depends on this having run.
     */
    public void attachView(View view) {
        this.rootView = view;
        findViews();
    }


    private void findViews() {
        userSimpleText = rootView.findViewById(R.id.service_text_user_simple);
        changeKeyboardText = rootView.findViewById(R.id.service_text_change_keyboard);
        typeRecycler = rootView.findViewById(R.id.listtype);
        quickSwitch = rootView.findViewById(R.id.service_change_quick_switch);
        cfButton = rootView.findViewById(R.id.btncf);
        zsButton = rootView.findViewById(R.id.btnzs);
        fastModeButton = rootView.findViewById(R.id.service_text_fast_mode);
        leftButtons = rootView.findViewById(R.id.service_layout_keyboard_left_buttons);
        cfRecycler = rootView.findViewById(R.id.list_keyboard_cf);
        zsRecycler = rootView.findViewById(R.id.list_keyboard_zs);
        fastRecycler = rootView.findViewById(R.id.service_recycler_fast);
        recyclerLayout = rootView.findViewById(R.id.service_layout_recycler_keyboards);
        switchRecycler = rootView.findViewById(R.id.service_recycler_keyboard_switch);
        normalKeyboardLayout = rootView.findViewById(R.id.service_layout_normal_keyboard);
        simpleSneerButton = rootView.findViewById(R.id.service_btn_simple_sneer);
        simpleTacticsButton = rootView.findViewById(R.id.service_btn_simple_tactics);
        simpleExchangeLayout = rootView.findViewById(R.id.service_layout_simple_exchange);
        simpleTypeRecycler = rootView.findViewById(R.id.service_recycler_simple_type);
        simpleSneerRecycler = rootView.findViewById(R.id.service_recycler_simple_sneer);
        simpleTacticsRecycler = rootView.findViewById(R.id.service_recycler_simple_tactics);
        backImage = rootView.findViewById(R.id.service_btn_back_keyboard);
        tipSimpleImage = rootView.findViewById(R.id.keyboard_tips_change_simple);
        tipVersionImage = rootView.findViewById(R.id.keyboard_tips_change_version);
        tipVersionLandImage = rootView.findViewById(R.id.keyboard_tips_change_version_land);
        guidanceLayout = rootView.findViewById(R.id.service_layout_guidance);
        simpleKeyboardLayout = rootView.findViewById(R.id.service_layout_simple_keyboard);

        // All header controls route to this class's onClick, which dispatches on the view id.
        rootView.findViewById(R.id.service_iv_keyboard_switch).setOnClickListener(this);
        cfButton.setOnClickListener(this);
        zsButton.setOnClickListener(this);
        fastModeButton.setOnClickListener(this);
        changeKeyboardText.setOnClickListener(this);
        userSimpleText.setOnClickListener(this);
        backImage.setOnClickListener(this);
        simpleExchangeLayout.setOnClickListener(this);
    }

    /**
     * Reloads the fast detail, the keyboard list, the stored id and the indicators, then rebuilds
     * the switch adapter. It runs from attach, and again from onStartInput when the keyboard
     * changes.
     */
    private void initKeyboards() {
        loadPreferences();
        initSwitchAdapter();
    }

    /**
     * cfRecycler and switchRecycler are not set here because refreshLayout chooses their managers
     * by orientation.
     */
    public void initLayoutManagers() {
        typeRecycler.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        zsRecycler.setLayoutManager(new LinearLayoutManager(context));
        fastRecycler.setLayoutManager(new LinearLayoutManager(context));
        simpleTypeRecycler.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        simpleSneerRecycler.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        simpleTacticsRecycler.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
    }

    /**
     * In landscape, guidance is two steps: tapping the version tip swaps it for the simple tip,
     * and tapping the simple tip hides the layout. In portrait, one tap on the version tip hides
     * it. Other orientations show nothing.
     */
    private void showGuidance() {
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (PreferenceHelper.getBoolean(FIRST_ENTER_LANDSCAPE_KEY, true)) {
                guidanceLayout.setVisibility(View.VISIBLE);
                tipVersionLandImage.setVisibility(View.VISIBLE);
                tipVersionLandImage.setOnClickListener(v -> {
                    tipSimpleImage.setVisibility(View.VISIBLE);
                    tipVersionLandImage.setVisibility(View.GONE);
                });
                tipSimpleImage.setOnClickListener(v -> guidanceLayout.setVisibility(View.GONE));
                // The flag is cleared as soon as guidance is shown, not when it is dismissed.
                // Leaving the keyboard partway through therefore does not bring guidance back in
                // this orientation.
                PreferenceHelper.putBoolean(FIRST_ENTER_LANDSCAPE_KEY, false);
            }
        } else if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (PreferenceHelper.getBoolean(FIRST_ENTER_PORTRAIT_KEY, true)) {
                guidanceLayout.setVisibility(View.VISIBLE);
                tipVersionImage.setVisibility(View.VISIBLE);
                tipVersionImage.setOnClickListener(v -> guidanceLayout.setVisibility(View.GONE));
                PreferenceHelper.putBoolean(FIRST_ENTER_PORTRAIT_KEY, false);
            }
        }
    }

    private void loadPreferences() {
        // The cache entry under this key holds a whole keyboard detail as JSON. When that entry is
        // empty or absent, the bundled asset is parsed instead.
        String fastJson = ContentCache.getInstance(context).getString("fastKeyboardId");
        if (TextUtils.isEmpty(fastJson)) {
            fastJson = AssetUtils.readAsset(context, FAST_KEYBOARD_DETAIL_FILE);
        }
        fastDetail = gson.fromJson(fastJson, FKeyboardDetail.class);
        // Can be null when nothing is cached; initSwitchAdapter then builds no switch adapter.
        keyboardList = (ArrayList) ContentCache.getInstance(context).load("keyboardList");
        keyboardId = PreferenceHelper.getString("keyboardid", "");
        reverseIndicator = ToastUtils.getDrawable(R.mipmap.keyboard_change_indicator_reverse);
        // setCompoundDrawables draws a drawable at its own bounds, so bounds are set once here to
        // the minimum size before resetState and updateTitleIcon use these drawables.
        reverseIndicator.setBounds(0, 0, reverseIndicator.getMinimumWidth(), reverseIndicator.getMinimumHeight());
        indicator = ToastUtils.getDrawable(R.mipmap.keyboard_change_indicator);
        indicator.setBounds(0, 0, indicator.getMinimumWidth(), indicator.getMinimumHeight());
    }

    /**
     * Reads the cache first. A cached JSON that parses to null is treated like a miss, and both
     * cases go to fetchDetail, whose error path falls back to the bundled default.
     */
    private void loadDetailById(String keyboardId) {

        String detailJson = ContentCache.getInstance(context).getString(keyboardId);
        if (detailJson != null) {
            currentDetail = gson.fromJson(detailJson, FKeyboardDetail.class);
            if (currentDetail != null) {
                populateDetail();
            } else {
                fetchDetail(keyboardId);
            }
        } else {
            fetchDetail(keyboardId);
        }
    }

    public void onStartInput(EditorInfo info, boolean restarting) {
        autoSend = PreferenceHelper.getBoolean("isAutoSend", true);
        String newKeyboardId = PreferenceHelper.getString("keyboardid", "");
        // Reloads when the stored id differs from the last loaded one, or when the keyboard.change
        // flag is set, which forces a reload even for the same id. The flag is cleared afterwards.
        // switchKeyboard stores a new id without updating this field, so the next field start
        // reloads.
        if (!keyboardId.equals(newKeyboardId)
                || PreferenceHelper.getBoolean("keyboard.change", false)) {
            keyboardId = newKeyboardId;
            initKeyboards();
            loadCurrentKeyboard();
            PreferenceHelper.putBoolean("keyboard.change", false);
        }
        Calendar calendar = Calendar.getInstance();
        // Year, zero-based month and day are joined with separators. The string changes when
        // the calendar day changes, so usage is tracked at most once per day.
        String date = "" + calendar.get(Calendar.YEAR) + "-" + calendar.get(Calendar.MONTH) + "-" + calendar.get(Calendar.DAY_OF_MONTH);
        if (!PreferenceHelper.getString("keyboardSensorDate", "").equals(date)) {
            if (info.packageName != null) {
                AnalyticsTracker.trackKeyboardUsage(context, keyboardId, info.packageName);
            } else {
                AnalyticsTracker.trackKeyboardUsage(context, keyboardId, "");
            }
            PreferenceHelper.putString("keyboardSensorDate", date);
        }
        // Emptied here so that undo in the new field cannot delete characters based on lengths
        // pushed in an earlier one.
        commitLengths.clear();
    }

    /**
     * Builds one click event for the active category. In category 0 the committed text is the
     * statement, and the tapped content's text is looked up by sessionIndex and contentIndex; a
     * failed lookup is only logged. In category 1 the text is stored as the content with an empty
     * statement. The session name comes from that category's own session index.
     */
    private void recordClick(String statement) {
        KeyboardClickDetail clickDetail = new KeyboardClickDetail();
        clickDetail.setKeyboard(keyboardId);
        clickDetail.setCategory(currentDetail.getCategories().get(categoryIndex).getName());
        int currentSessionIndex = 0;
        if (categoryIndex == 0) {
            currentSessionIndex = sessionIndex;
            clickDetail.setStatement(statement);
            try {
                FKeyboardCategory category = currentDetail.getCategories().get(0);
                FKeyboardSession session = category.getSessions().get(sessionIndex);
                FKeyboardContent content = session.getContents().get(contentIndex);
                clickDetail.setContent(content.getText());
            } catch (Exception e) {
                com.orhanobut.logger.Logger.d((Object) e.toString());
            }
        } else if (categoryIndex == 1) {
            currentSessionIndex = zsSessionIndex;
            clickDetail.setContent(statement);
            clickDetail.setStatement("");
        }
        clickDetail.setSession(currentDetail.getCategories()
                .get(categoryIndex)
                .getSessions()
                .get(currentSessionIndex)
                .getName());
        clickDetails.add(clickDetail);
    }

    /**
     * Records the click with the text before any suffix is added, may append the keyboard's
     * suffix, commits through the current InputConnection and pushes the committed length. When
     * send is true it then submits the field. A null text or a missing connection commits nothing,
     * but the click is still recorded.
     */
    private void commitText(String text, boolean send) {
        recordClick(text);
        long currentTime = System.currentTimeMillis();
        boolean suffixMe = PreferenceHelper.getBoolean("suffixMe", false);
        // Nothing is appended when there is no suffix, when its count is 0 or less, or when text
        // plus suffix would exceed 15 characters. Hours are counted by integer division, so 59
        // minutes gives 0 and 60 gives 1. A first use or a gap of an hour opens a window that
        // resets the quota. Example: with count 2 and suffixMe on, commits at 0, 10 and 20 minutes
        // get suffix, suffix and none, and a commit at 61 minutes opens a new window.
        if (currentDetail.getSuffix() == null
                || currentDetail.getSuffix().getCount() <= 0
                || (text + currentDetail.getSuffix().getText()).length() > 15) {
            //do nothing
        } else if (currentDetail.suffixTime == 0
                || (currentTime - currentDetail.suffixTime) / DateUtils.HOUR_IN_MILLIS >= 1) {
            currentDetail.suffixTime = currentTime;
            currentDetail.suffixCount = currentDetail.getSuffix().getCount();
            if (suffixMe) {
                text += currentDetail.getSuffix().getText();
                currentDetail.suffixCount--;
            }
        } else if (currentDetail.suffixTime != 0
                && (currentTime - currentDetail.suffixTime) / DateUtils.HOUR_IN_MILLIS < 1) {
            if (currentDetail.suffixCount > 0
                    && (currentTime - currentDetail.suffixTime) / DateUtils.HOUR_IN_MILLIS < 1
                    && suffixMe) {
                text += currentDetail.getSuffix().getText();
                currentDetail.suffixCount--;
            }
        }
        InputConnection ic = null;
        if (inputMethod != null) {
            ic = inputMethod.getCurrentInputConnection();
        }

        if (text != null && ic != null) {
            EditorInfo editorInfo = null;
            InputConnection ic2 = null;
            if (inputMethod != null) {
                editorInfo = inputMethod.getCurrentInputEditorInfo();
                ic2 = inputMethod.getCurrentInputConnection();
            }
            // For the first hard-coded package, the whole text is wrapped in an absolute-size span
            // of 18 density-independent pixels; every other editor receives plain text.
            if (editorInfo.packageName != null
                    && editorInfo.packageName.equals("com.tencent.tmgp.sgame")) {
                SpannableString spanString = new SpannableString(text);
                AbsoluteSizeSpan span = new AbsoluteSizeSpan(18, true);
                spanString.setSpan(span, 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // By the InputConnection contract, a positive cursor position counts from the end
                // of the inserted text and 0 places the cursor before it. The second hard-coded
                // package therefore ends with the cursor ahead of the new text.
                ic.commitText(spanString, text.length());
            } else if (editorInfo.packageName != null
                    && "com.sina.weibo".contains(editorInfo.packageName)) {
                ic.commitText(text, 0);
            } else {
                ic.commitText(text, text.length());
            }
            // The pushed length includes any suffix, so undo removes the suffix together with the
            // text. For example, a 5-character text with a 2-character suffix pushes 7.
            commitLengths.push(text.length());

            // In portrait, for packages other than the second hard-coded one, an editor action is
            // performed through the connection. In landscape, or for that package, Enter is sent
            // as a key event and the default editor action follows 50 ms later.
            if (send) {
                if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT
                        && !"com.sina.weibo".contains(editorInfo.packageName)) {
                    // The send action is used when the editor requests it or when its package is
                    // in the semicolon-joined literal. Membership is a substring test, so any
                    // package name found inside that text counts as listed.
                    if ((editorInfo != null && editorInfo.actionId == EditorInfo.IME_ACTION_SEND)
                            || "com.tencent.mm;com.tencent.mobileqq;com.tencent.tim;air.tv.douyu.android;com.sina.weibo;io.welvonix.game"
                                    .contains(editorInfo.packageName)) {
                        if (ic2 != null) {
                            ic2.performEditorAction(EditorInfo.IME_ACTION_SEND);
                        }
                    } else if (editorInfo != null && ic2 != null) {
                        // An unspecified actionId falls back to the action in imeOptions; with none
                        // there, the unspecified action is performed.
                        if (editorInfo.actionId == EditorInfo.IME_ACTION_UNSPECIFIED
                                && (editorInfo.imeOptions & EditorInfo.IME_MASK_ACTION) == EditorInfo.IME_ACTION_NONE) {
                            ic2.performEditorAction(editorInfo.actionId);
                        } else if (editorInfo.actionId != EditorInfo.IME_ACTION_UNSPECIFIED) {
                            ic2.performEditorAction(editorInfo.actionId);
                        } else if ((editorInfo.imeOptions & EditorInfo.IME_MASK_ACTION)
                                != EditorInfo.IME_ACTION_NONE) {
                            ic2.performEditorAction(editorInfo.imeOptions & EditorInfo.IME_MASK_ACTION);
                        }
                    }
                } else {
                    if (inputMethod != null) {
                        inputMethod.sendDownUpKeyEvents(KeyEvent.KEYCODE_ENTER);
                    }
                    // The delay is posted as a handler callback, so cancelPendingCommits removes
                    // it if it has not yet run. inputMethod is checked again because onDetach may
                    // clear it during the wait.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (inputMethod != null) {
                                inputMethod.sendDefaultEditorAction(true);
                            }
                        }
                    }, 50);
                }
            }
        }
    }

    /**
     * On success, shows the detail and caches its JSON under the id the detail reports, so a later
     * loadDetailById with that id is served from the cache. On failure, falls back to the bundled
     * default.
     */
    private void fetchDetail(String keyboardId) {
        new KeyboardRepository(context).loadKeyboard(keyboardId, new KeyboardRepository.DetailCallback() {
            @Override
            public void onSuccess(FKeyboardDetail detail) {
                currentDetail = detail;
                populateDetail();
                ContentCache.getInstance(context).put(detail.getId(), gson.toJson(detail));
                EventTracker.trackAddKeyboard(context, detail.getId(), detail.getName(), detail.getDescription(), detail.getCombo());
            }

            @Override
            public void onError(String msg) {
                loadDefaultDetail();
            }

        });
    }

    /**
     * Used when no keyboard id is stored and whenever a fetch fails, so a keyboard is shown even
     * without the network.
     */
    private void loadDefaultDetail() {
        String defaultContent = AssetUtils.readAsset(context, DEFAULT_KEYBOARD_DETAIL_FILE);
        currentDetail = gson.fromJson(defaultContent, FKeyboardDetail.class);
        populateDetail();
    }

    /**
     * Reverses the cached order for display and appends one entry of itemType 1 at the end.
     * Tapping an itemType 0 entry switches keyboards; tapping any other type opens
     * MyKeyboardActivity with the new-task flag, since the start comes from the application
     * context.
     */
    private void initSwitchAdapter() {
        if (keyboardList != null) {
            Collections.reverse(keyboardList);
            LuckyKeyboardInfo keyboardInfo = new LuckyKeyboardInfo();
            keyboardInfo.itemType = 1; //itemview type 1 by ‘My keyboard’
            keyboardList.add(keyboardInfo);

            keyboardSwitchAdapter = new KeyboardSwitchAdapter(context, keyboardList);
            keyboardSwitchAdapter.notifyDataSetChanged();
            keyboardSwitchAdapter.setOnclickListener(position -> {
                if (keyboardList.get(position).itemType == 0) {
                    switchKeyboard(position);
                } else {
                    Intent intent = new Intent(context, MyKeyboardActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    AnalyticsTracker.trackClick(context, "keyboard");
                    context.startActivity(intent);
                }
            });
        }
    }

    /**
     * Loads the selected detail and stores its id as the preferred keyboard. The keyboardId field
     * is left unchanged here, which makes onStartInput reload on the next field.
     */
    private void switchKeyboard(int position) {
        loadDetailById(keyboardList.get(position).id);
        PreferenceHelper.putString("keyboardid", keyboardList.get(position).id);
        showTitle(keyboardList.get(position).name);
        AnalyticsTracker.trackKeyboardSwitch(keyboardList.get(position).id);
    }


    /**
     * Order matters here: widgets are bound first, then layout managers and guidance are applied,
     * and only then does the detail fill adapters into those views.
     */
    public void onViewAttached(View rootView) {
        attachView(rootView);
        refreshLayout();
        loadCurrentKeyboard();
    }

    private void clearView() {
        if (rootView != null) {
            rootView = null;
        }
    }

    /**
     * removeCallbacksAndMessages(null) drops every queued message and runnable, including combo
     * statements still waiting and the delayed default editor action, so it already covers the
     * first removal.
     */
    public void cancelPendingCommits() {
        if (handler != null) {
            handler.removeMessages(MSG_AUTO_COMMIT);
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Drops the IME and view references. The widget fields keep pointing at the old widgets until
     * attachView binds a new view.
     */
    public void onDetach() {
        if (inputMethod != null) {
            inputMethod = null;
        }
        clearView();
    }

    /**
     * Landscape uses four-column grids for phrases and the switcher and offers the simple-mode
     * entry. Portrait uses a two-column phrase grid, a vertical switch list, and hides that entry.
     */
    public void refreshLayout() {
        initLayoutManagers();
        showGuidance();
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            userSimpleText.setVisibility(View.VISIBLE);
            cfRecycler.setLayoutManager(new GridLayoutManager(context, 4));
            switchRecycler.setLayoutManager(new GridLayoutManager(context, 4));
        } else if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            userSimpleText.setVisibility(View.GONE);
            cfRecycler.setLayoutManager(new GridLayoutManager(context, 2));
            switchRecycler.setLayoutManager(new LinearLayoutManager(context));
        }

        bindSwitchListener();
    }


    /**
     * Returns to the first category and first list with the switcher closed. It replaces
     * sessionList with a new empty list, so new type adapters must be built over it afterwards, as
     * populateDetail does.
     */
    private void resetState() {

        categoryIndex = 0;
        sessionIndex = 0;
        zsSessionIndex = 0;
        sessionList = new ArrayList<>();
        switcherExpanded = false;

        changeKeyboardText.setCompoundDrawables(null, null, indicator, null);
        leftButtons.setVisibility(View.VISIBLE);
        recyclerLayout.setVisibility(View.VISIBLE);

        cfButton.setBackground(ToastUtils.getDrawable(R.mipmap.keyboard_mode_button_press));
        zsButton.setBackground(ToastUtils.getDrawable(R.mipmap.keyboard_mode_button_normal));
        fastModeButton.setBackground(ToastUtils.getDrawable(R.mipmap.keyboard_mode_button_normal));
        switchRecycler.setVisibility(View.GONE);
        cfRecycler.setVisibility(View.VISIBLE);
        zsRecycler.setVisibility(View.GONE);
        fastRecycler.setVisibility(View.GONE);
    }

    /**
     * Titles longer than four characters are cut to their first four plus an ellipsis; for
     * example, "ABCDEFG" becomes "ABCD..." while "ABCD" is left unchanged.
     */
    private void showTitle(String title) {
        String keyboardTitle;
        if (title.length() > 4) {
            keyboardTitle = title.substring(0, 4) + "...";
        } else {
            keyboardTitle = title;
        }
        changeKeyboardText.setText(keyboardTitle);
    }

    /**
     * An empty stored id selects the bundled default; any other id goes through the cache, then
     * the network.
     */
    public void loadCurrentKeyboard() {
        String keyboardId = PreferenceHelper.getString("keyboardid", "");
        if (keyboardId.isEmpty()) {
            loadDefaultDetail();
        } else {
            loadDetailById(keyboardId);
        }
    }


    /**
     * The category-based views are filled only when the detail has at least two categories,
     * because index 0 feeds the first mode and index 1 feeds the second. With fewer categories,
     * the session list is the empty one left by resetState and the content lists stay as they were.
     */
    private void populateDetail() {
        resetState();
        if (currentDetail != null && currentDetail.getCategories() != null && currentDetail.getCategories().size() > 1) {
            showTitle(currentDetail.getName());
            changeKeyboardText.setCompoundDrawables(null, null, indicator, null);
            contentList = new ArrayList<>();
            zsContentList = new ArrayList<>();

            // Combo starts from the detail's combo flag, and a stored override keyed by the detail
            // id takes precedence: 1 forces it on and 2 forces it off, while any other value keeps
            // the flag. For example, combo 0 with a stored 1 gives on.
            comboEnabled = currentDetail.getCombo() != 0;
            switch (PreferenceHelper.getInt(currentDetail.getId() + "_id", 0)) {
                case 1:
                    comboEnabled = true;
                    break;
                case 2:
                    comboEnabled = false;
                    break;
            }

            quickSwitch.setChecked(comboEnabled);
            String cfTitle = currentDetail.getCategories().get(0).getName();
            String zsTitle = currentDetail.getCategories().get(1).getName();
            // Button titles are shortened by the same four-character rule that showTitle uses.
            if (cfTitle.length() > 4) {
                cfTitle = cfTitle.substring(0, 4) + "...";
            }

            if (zsTitle.length() > 4) {
                zsTitle = zsTitle.substring(0, 4) + "...";
            }

            cfButton.setText(cfTitle);
            zsButton.setText(zsTitle);
            simpleSneerButton.setText(cfTitle);
            simpleTacticsButton.setText(zsTitle);

            List<FKeyboardSession> cfSessionList = currentDetail.getCategories().get(0).getSessions();

            // Sessions are taken only when the first one has contents. All of them are cleared,
            // the first is marked chosen, and its contents fill contentList.
            if (cfSessionList != null && cfSessionList.size() > 0
                    && cfSessionList.get(0).getContents() != null
                    && cfSessionList.get(0).getContents().size() > 0) {
                sessionList.addAll(currentDetail.getCategories().get(0).getSessions());
                for (int i = 0; i < sessionList.size(); i++) {
                    sessionList.get(i).setChoose(false);
                }
                if (sessionList.size() > 0) {
                    sessionList.get(0).setChoose(true);
                }
                contentList.addAll(currentDetail.getCategories().get(0).getSessions().get(0).getContents());
            }

            List<FKeyboardSession> zsSessionList = currentDetail.getCategories().get(1).getSessions();
            if (zsSessionList != null && zsSessionList.size() > 0
                    && zsSessionList.get(0).getContents() != null
                    && zsSessionList.get(0).getContents().size() > 0) {
                zsContentList.addAll(currentDetail.getCategories().get(1).getSessions().get(0).getContents());
            }
        }

        // Needs fastDetail from loadPreferences. Only the first session of its first category
        // feeds the fast list, and a missing or empty session leaves the list empty.
        fastContentList = new ArrayList<>();
        if (fastDetail.getCategories() != null && fastDetail.getCategories().size() > 0) {
            List<FKeyboardSession> sessions = fastDetail.getCategories().get(0).getSessions();
            if (sessions != null && sessions.size() > 0
                    && sessions.get(0).getContents() != null
                    && sessions.get(0).getContents().size() > 0) {
                fastContentList = fastDetail.getCategories().get(0).getSessions().get(0).getContents();
            }
        }

        // Each normal and simple adapter pair wraps the same list object, which is why later
        // changes refill these lists in place and notify both adapters.
        typeAdapter = new InputTypeAdapter(R.layout.keyboard_service_type_item, sessionList);
        simpleTypeAdapter = new InputTypeAdapter(R.layout.keyboard_service_simple_type_item, sessionList);

        cfAdapter = new DetailKeyboardcfinputAdapter(R.layout.item_cf_keyboard, contentList);
        simpleCfAdapter = new DetailKeyboardcfinputAdapter(R.layout.item_cf_simple_keyboard, contentList);

        zsAdapter = new DetailKeyboardzsItemAdapter(R.layout.itemzs_keyboard, zsContentList, 0);
        simpleItemZsAdapter = new DetailKeyboardsimpleItemZsAdapter(R.layout.item_simple_keyboard, zsContentList, 0);

        fastAdapter = new DetailKeyboardzsItemAdapter(R.layout.itemzs_keyboard, fastContentList, 0);
        fastRecycler.setAdapter(fastAdapter);

        typeRecycler.setAdapter(typeAdapter);
        zsRecycler.setAdapter(zsAdapter);
        cfRecycler.setAdapter(cfAdapter);
        if (keyboardSwitchAdapter != null) {
            switchRecycler.setAdapter(keyboardSwitchAdapter);
        }
        simpleTypeRecycler.setAdapter(simpleTypeAdapter);
        simpleSneerRecycler.setAdapter(simpleCfAdapter);
        simpleTacticsRecycler.setAdapter(simpleItemZsAdapter);

        typeAdapter.setOnItemClickListener(this);
        cfAdapter.setOnItemClickListener(this);
        zsAdapter.setOnItemClickListener(this);
        fastAdapter.setOnItemClickListener(this);
        simpleTypeAdapter.setOnItemClickListener(this);
        simpleCfAdapter.setOnItemClickListener(this);
        simpleItemZsAdapter.setOnItemClickListener(this);
    }

    /**
     * Sets itemState on every session to 0 when enabled and to 1 otherwise, then refreshes the
     * main type adapter. Fast mode and the open switcher call this with false.
     */
    private void setTypesEnabled(boolean enabled) {
        typeRecycler.setClickable(enabled);
        if (sessionList != null) {
            for (int i = 0; i < sessionList.size(); i++) {
                if (enabled) {
                    sessionList.get(i).itemState = 0;
                } else {
                    sessionList.get(i).itemState = 1;
                }
            }
            if (typeAdapter != null) {
                typeAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * -1 shows indicator and 1 shows reverseIndicator; any other value leaves the current drawable
     * in place.
     */
    private void updateTitleIcon(int icon) {
        switch (icon) {
            case -1:
                changeKeyboardText.setCompoundDrawables(null, null, indicator, null);
                break;
            case 1:
                changeKeyboardText.setCompoundDrawables(null, null, reverseIndicator, null);
                break;
        }
    }

    /**
     * Uses the same numbering as highlightMode: 0 is the first category, 1 the second, 2 fast. Any
     * other value leaves all three lists hidden.
     */
    private void showSection(int which) {
        hideSections();
        switch (which) {
            case 0:
                cfRecycler.setVisibility(View.VISIBLE);
                break;
            case 1:
                zsRecycler.setVisibility(View.VISIBLE);
                break;
            case 2:
                fastRecycler.setVisibility(View.VISIBLE);
                break;
        }
    }

    private void hideSections() {
        cfRecycler.setVisibility(View.GONE);
        zsRecycler.setVisibility(View.GONE);
        fastRecycler.setVisibility(View.GONE);
    }

    private void highlightMode(int which) {
        resetModeButtons();
        switch (which) {
            case 0:
                cfButton.setBackground(ToastUtils.getDrawable(R.mipmap.keyboard_mode_button_press));
                break;
            case 1:
                zsButton.setBackground(ToastUtils.getDrawable(R.mipmap.keyboard_mode_button_press));
                break;
            case 2:
                fastModeButton.setBackground(ToastUtils.getDrawable(R.mipmap.keyboard_mode_button_press));
                break;
        }
    }

    private void resetModeButtons() {
        cfButton.setBackground(ToastUtils.getDrawable(R.mipmap.keyboard_mode_button_normal));
        zsButton.setBackground(ToastUtils.getDrawable(R.mipmap.keyboard_mode_button_normal));
        fastModeButton.setBackground(ToastUtils.getDrawable(R.mipmap.keyboard_mode_button_normal));
    }

    /**
     * Opening hides the mode buttons and phrase lists, shows the switch list with its animation
     * and disables the session types. Closing restores them without an animation.
     */
    private void toggleKeyboardSwitcher() {
        if (switcherExpanded) {
            switcherExpanded = false;
            setTypesEnabled(true);
            updateTitleIcon(-1);
            leftButtons.setVisibility(View.VISIBLE);
            recyclerLayout.setVisibility(View.VISIBLE);
            switchRecycler.setVisibility(View.GONE);
        } else {
            switcherExpanded = true;
            setTypesEnabled(false);
            updateTitleIcon(1);

            leftButtons.setVisibility(View.GONE);
            recyclerLayout.setVisibility(View.GONE);
            switchRecycler.setVisibility(View.VISIBLE);

            Animation keyExistAnim = AnimationUtils.loadAnimation(context, R.anim.keyboard_exist_anim);
            switchRecycler.startAnimation(keyExistAnim);
        }
    }

    /**
     * Saves the user's choice as the per-detail override that populateDetail reads (1 for on, 2
     * for off), keyed by currentDetail's id, so a detail must be loaded before the switch is
     * toggled.
     */
    private void bindSwitchListener() {
        quickSwitch.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            comboEnabled = isChecked;
            if (isChecked) {
                PreferenceHelper.putInt(currentDetail.getId() + "_id", 1);
            } else {
                PreferenceHelper.putInt(currentDetail.getId() + "_id", 2);
            }
            if (keyboardSwitchAdapter != null) keyboardSwitchAdapter.notifyDataSetChanged();
        });
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        if (adapter == cfAdapter || adapter == simpleCfAdapter) {
            undoLastCommit();
            EditorInfo editorInfo = null;
            if (inputMethod != null) {
                editorInfo = inputMethod.getCurrentInputEditorInfo();
            }

            // Combo mode drops pending commits, then posts statement i at 600 times i
            // milliseconds, so three statements go at 0, 600 and 1200 ms. AUTO_KEY is true, so
            // each one is submitted.
            if (currentDetail.getCategories() != null && currentDetail.getCategories().size() > 0
                    && comboEnabled && editorInfo != null
                    && "com.tencent.mm;com.tencent.mobileqq;com.tencent.tim;air.tv.douyu.android;com.sina.weibo;io.welvonix.game".contains(editorInfo.packageName)) {
                List<FKeyboardStatement> statementList = contentList.get(position).getStatements();
                handler.removeMessages(MSG_AUTO_COMMIT);
                for (int i = 0; statementList != null && i < statementList.size(); i++) {
                    Message msg = handler.obtainMessage();
                    msg.what = MSG_AUTO_COMMIT;
                    Bundle data = new Bundle();
                    data.putBoolean(AUTO_KEY, true);
                    msg.setData(data);
                    msg.obj = statementList.get(i).getText();
                    handler.sendMessageDelayed(msg, 600 * i);
                }
            } else {
                long currentTime = System.currentTimeMillis();
                String statement = "";
                String statementId = "";
                // currentchild selects the statement in rotation; -1 means the content's own text
                // and id are used instead.
                int currentIndex = contentList.get(position).currentchild;
                contentIndex = position;
                if (currentIndex == -1) {
                    statement = contentList.get(position).getText();
                    statementId = contentList.get(position).getId();
                } else {
                    if (contentList.get(position).getStatements() != null && contentList.get(position).getStatements().size() > 0) {
                        statement = contentList.get(position).getStatements().get(currentIndex).getText();
                        statementId = contentList.get(position).getStatements().get(currentIndex).getId();
                    }
                }
                Random random = new Random();
                // avoid repeating either of the last two statements sent
                if (contentList.get(position).getStatements() != null && contentList.get(position).getStatements().size() > 3) {
                    boolean inputLooping = true;
                    while (inputLooping) {
                        if (!(statementId.equals(lastStatementId) || statementId.equals(prevStatementId))) {
                            inputLooping = false;
                            lastStatementId = prevStatementId;
                            prevStatementId = statementId;
                        } else {
                            int randomIndex = random.nextInt(contentList.get(position).getStatements().size() - 1);
                            statement = contentList.get(position).getStatements().get(randomIndex).getText();
                            statementId = contentList.get(position).getStatements().get(randomIndex).getId();
                        }
                    }
                }
                if (contentList.get(position).getStatements() != null
                        && contentList.get(position).getStatements().size() > 0) {
                    // A second tap on the same item within 1000 ms pops one more commit, on top of
                    // the undo at the top of this branch. Both paths then post the same single
                    // message with the autoSend flag.
                    if (currentTime - lastClickTime < 1000 && lastClickIndex == position) {
                        undoLastCommit();
                        Message msg = handler.obtainMessage();
                        msg.what = MSG_AUTO_COMMIT;
                        Bundle data = new Bundle();
                        data.putBoolean(AUTO_KEY, autoSend);
                        msg.obj = statement;
                        msg.setData(data);
                        handler.sendMessage(msg);
                    } else {
                        Message msg = handler.obtainMessage();
                        msg.what = MSG_AUTO_COMMIT;
                        Bundle data = new Bundle();
                        data.putBoolean(AUTO_KEY, autoSend);
                        msg.obj = statement;
                        msg.setData(data);
                        handler.sendMessage(msg);
                    }
                } else {
                    // A content without statements commits its own text.
                    Message msg = handler.obtainMessage();
                    msg.what = MSG_AUTO_COMMIT;
                    Bundle data = new Bundle();
                    data.putBoolean(AUTO_KEY, autoSend);
                    msg.obj = contentList.get(position).getText();
                    msg.setData(data);
                    handler.sendMessage(msg);
                }
                // Advances the rotation. With three statements, currentchild goes 0, 1, 2 and back
                // to 0. From -1 it moves to 0, and it also becomes 0 when the content has no
                // statements.
                contentList.get(position).currentchild = (contentList.get(position).getStatements() != null && currentIndex + 1 < contentList.get(position).getStatements().size()) ? currentIndex + 1 : 0;
                lastClickTime = currentTime;
                lastClickIndex = position;
                // Both adapters share contentList, so both must redraw to show the new rotation
                // state.
                cfAdapter.notifyDataSetChanged();
                simpleCfAdapter.notifyDataSetChanged();
            }
        } else if (adapter == zsAdapter || adapter == simpleItemZsAdapter) {
            undoLastCommit();
            // The text list is chosen by categoryIndex: contentList for 0 and zsContentList for 1.
            // Every commit from these lists is submitted.
            if (categoryIndex == 0) {
                Message msg = handler.obtainMessage();
                msg.what = MSG_AUTO_COMMIT;
                Bundle data = new Bundle();
                data.putBoolean(AUTO_KEY, true);
                msg.setData(data);
                msg.obj = contentList.get(position).getText();
                handler.sendMessage(msg);
            } else if (categoryIndex == 1) {
                Message msg = handler.obtainMessage();
                msg.what = MSG_AUTO_COMMIT;
                Bundle data = new Bundle();
                data.putBoolean(AUTO_KEY, true);
                msg.setData(data);
                msg.obj = zsContentList.get(position).getText();
                handler.sendMessage(msg);
            }
        } else if (adapter instanceof InputTypeAdapter) {
            // Marks the tapped session, then refills the active category's content list in place,
            // because its adapters hold that object. The category's session index is stored so
            // that returning to the category restores the choice.
            List<FKeyboardSession> list = adapter.getData();
            for (int i = 0; i < list.size(); i++) {
                list.get(i).setChoose(false);
            }
            list.get(position).setChoose(true);
            adapter.notifyDataSetChanged();
            simpleTypeAdapter.notifyDataSetChanged();

            if (categoryIndex == 0) {
                sessionIndex = position;
                contentList.clear();
                List<FKeyboardSession> cfSession = currentDetail.getCategories().get(categoryIndex).getSessions();
                if (cfSession.size() > sessionIndex) {
                    contentList.addAll(cfSession.get(sessionIndex).getContents());
                }
                cfAdapter.notifyDataSetChanged();
                simpleCfAdapter.notifyDataSetChanged();
            } else if (categoryIndex == 1) {
                zsSessionIndex = position;
                zsContentList.clear();
                List<FKeyboardSession> zsSession = currentDetail.getCategories().get(categoryIndex).getSessions();
                if (zsSession.size() > zsSessionIndex) {
                    zsContentList.addAll(zsSession.get(zsSessionIndex).getContents());
                }
                zsAdapter.notifyDataSetChanged();
                simpleItemZsAdapter.notifyDataSetChanged();
            }
        } else if (adapter == fastAdapter) {
            // Fast entries replace the previous commit and are always submitted.
            undoLastCommit();
            Message msg = handler.obtainMessage();
            msg.what = MSG_AUTO_COMMIT;
            Bundle data = new Bundle();
            data.putBoolean(AUTO_KEY, true);
            msg.obj = fastContentList.get(position).getText();
            msg.setData(data);
            handler.sendMessage(msg);
        }
    }

    /**
     * Uploads the collected click events only when there are more than 10. Pending requests are
     * left to finish.
     */
    public void flushClickLog() {
        // Eleven or more waiting events trigger an upload; ten or fewer stay queued for a later
        // call.
        if (clickDetails.size() > 10) {
            postClickData();
        }
        // cancelRequests() here would stop the upload before it is sent.
    }

    /**
     * Serializes the events and sends them as a JSON request body. The response is only logged.
     */
    private void postClickData() {
        // The event list is handed over, and later clicks go to a new list, so none is sent twice.
        clickData.setEvents(clickDetails);
        String json = gson.toJson(clickData);
        clickDetails = new ArrayList<>();
        // The request runs on the IO scheduler and its callbacks run on the main thread. The
        // subscription is kept so that cancelRequests can clear it. A failed request is only
        // logged, and its events are not put back.
        addSubscription(ApiClient.getInstance(1)
                .getService()
                .recordKeyboardClicks(buildRequestBody(JSON_MEDIA_TYPE, json))
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Subscriber() {
                    @Override
                    public void onNext(Object o) {
                        handleResponse((okhttp3.ResponseBody) o);
                    }

                    @Override
                    public void onCompleted() {
                        com.orhanobut.logger.Logger.t(TAG).d("completed postKeyBoardClick");
                    }

                    @Override
                    public void onError(Throwable e) {
                        com.orhanobut.logger.Logger.t(TAG).d(e.toString());
                    }

                    public void handleResponse(okhttp3.ResponseBody response) {
                        com.orhanobut.logger.Logger.t(TAG).d("onNext");
                    }
                }));
    }

    /**
     * Carries no charset parameter, so buildRequestBody encodes the body as UTF-8.
     */
    public static final MediaType JSON_MEDIA_TYPE = MediaType.parse("application/json");

    /**
     * Uses the content type's charset when it has one and UTF-8 otherwise, in which case the type
     * is reparsed from its own text. A null type yields a body without a content type.
     */
    private static RequestBody buildRequestBody(@org.jetbrains.annotations.Nullable MediaType contentType, String content) {
        Charset charset = Charset.forName("utf-8");
        if (contentType != null) {
            charset = contentType.charset();
            if (charset == null) {
                charset = Charset.forName("utf-8");
                contentType = MediaType.parse(contentType + "");
            }
        }
        return RequestBody.create(contentType, content.getBytes(charset));
    }

    /**
     * Creates the container on first use, so adding works before any cancellation.
     */
    public void addSubscription(rx.Subscription s) {
        if (this.subscriptions == null) {
            this.subscriptions = new CompositeSubscription();
        }
        this.subscriptions.add(s);
    }

    /**
     * Unsubscribes only when the container exists and the check passes. The container is cleared,
     * not unsubscribed, so it still takes later requests.
     */
    public void cancelRequests() {
        if (this.subscriptions != null && this.subscriptions.hasSubscriptions()) {
            this.subscriptions.clear();
        }
    }

    /**
     * Deletes the most recent commit's length before the cursor. For example, after "hello" and
     * then "yo" the stack holds 5 and 2, and one undo deletes 2 characters. Nothing is popped
     * without a connection or with an empty stack.
     */
    public void undoLastCommit() {
        InputConnection ic = null;
        if (inputMethod != null) {
            ic = inputMethod.getCurrentInputConnection();
        }

        if (ic != null && !commitLengths.empty()) {
            int size = commitLengths.pop();
            ic.deleteSurroundingText(size, 0);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.service_text_user_simple:
                userSimpleText.setVisibility(View.GONE);
                normalKeyboardLayout.setVisibility(View.GONE);
                simpleKeyboardLayout.setVisibility(View.VISIBLE);
                break;
            // Leaving simple mode returns to the first category. sessionList is refilled in place
            // for both type adapters, and the stored sessionIndex is reselected if it is still in
            // range.
            case R.id.service_btn_back_keyboard:
                simpleKeyboardLayout.setVisibility(View.GONE);
                normalKeyboardLayout.setVisibility(View.VISIBLE);
                userSimpleText.setVisibility(View.VISIBLE);

                setTypesEnabled(true);
                categoryIndex = 0;
                updateTitleIcon(-1);
                highlightMode(0);
                showSection(0);
                sessionList.clear();

                if (currentDetail.getCategories().get(categoryIndex).getSessions() != null
                        && currentDetail.getCategories().get(categoryIndex).getSessions().size() > 0) {
                    sessionList.addAll(currentDetail.getCategories().get(categoryIndex).getSessions());
                }
                for (int i = 0; i < sessionList.size(); i++) {
                    sessionList.get(i).setChoose(false);
                }
                if (sessionList.size() > sessionIndex) {
                    sessionList.get(sessionIndex).setChoose(true);
                }
                typeAdapter.notifyDataSetChanged();
                break;
            // The first category reselects sessionIndex. The session list is refilled only when a
            // detail is loaded.
            case R.id.btncf:
                setTypesEnabled(true);
                categoryIndex = 0;
                updateTitleIcon(-1);
                highlightMode(0);
                showSection(0);
                sessionList.clear();
                if (currentDetail != null) {
                    if (currentDetail.getCategories().get(categoryIndex).getSessions() != null
                            && currentDetail.getCategories().get(categoryIndex).getSessions().size() > 0) {
                        sessionList.addAll(currentDetail.getCategories().get(categoryIndex).getSessions());
                    }
                    for (int i = 0; i < sessionList.size(); i++) {
                        sessionList.get(i).setChoose(false);
                    }
                    if (sessionList.size() > sessionIndex) {
                        sessionList.get(sessionIndex).setChoose(true);
                    }
                    typeAdapter.notifyDataSetChanged();
                }
                break;
            // The second category reselects zsSessionIndex, so each category keeps its own choice.
            case R.id.btnzs:
                setTypesEnabled(true);
                highlightMode(1);
                categoryIndex = 1;
                updateTitleIcon(-1);
                showSection(1);
                sessionList.clear();
                if (currentDetail != null) {
                    if (currentDetail.getCategories().get(categoryIndex).getSessions() != null
                            && currentDetail.getCategories().get(categoryIndex).getSessions().size() > 0) {
                        sessionList.addAll(currentDetail.getCategories().get(categoryIndex).getSessions());
                    }
                    for (int i = 0; i < sessionList.size(); i++) {
                        sessionList.get(i).setChoose(false);
                    }
                    if (sessionList.size() > zsSessionIndex) {
                        sessionList.get(zsSessionIndex).setChoose(true);
                    }
                    typeAdapter.notifyDataSetChanged();
                }
                break;
            // Fast mode leaves categoryIndex unchanged and disables the session types, since the
            // fast list does not depend on them.
            case R.id.service_text_fast_mode:
                setTypesEnabled(false);
                highlightMode(2);
                updateTitleIcon(-1);
                showSection(2);
                break;
            case R.id.service_text_change_keyboard:
                toggleKeyboardSwitcher();
                break;
            // Toggles the simple layout between the two categories, recoloring the two labels and
            // swapping the visible list. It then refills the shared session list and reselects
            // that category's stored session.
            case R.id.service_layout_simple_exchange:
                sessionList.clear();
                if (categoryIndex == 0) {
                    categoryIndex = 1;
                    simpleSneerButton.setTextColor(ToastUtils.getColor(R.color.keyboard_button_gray));
                    simpleTacticsButton.setTextColor(ToastUtils.getColor(R.color.fast_button_red));
                    simpleSneerRecycler.setVisibility(View.GONE);
                    simpleTacticsRecycler.setVisibility(View.VISIBLE);
                    if (currentDetail.getCategories().get(categoryIndex).getSessions() != null
                            && currentDetail.getCategories().get(categoryIndex).getSessions().size() > 0) {
                        sessionList.addAll(currentDetail.getCategories().get(categoryIndex).getSessions());
                    }
                    for (int i = 0; i < sessionList.size(); i++) {
                        sessionList.get(i).setChoose(false);
                    }
                    if (sessionList.size() > zsSessionIndex) {
                        sessionList.get(zsSessionIndex).setChoose(true);
                    }
                } else if (categoryIndex == 1) {
                    categoryIndex = 0;
                    simpleSneerButton.setTextColor(ToastUtils.getColor(R.color.fast_button_red));
                    simpleTacticsButton.setTextColor(ToastUtils.getColor(R.color.keyboard_button_gray));
                    simpleSneerRecycler.setVisibility(View.VISIBLE);
                    simpleTacticsRecycler.setVisibility(View.GONE);
                    if (currentDetail.getCategories().size() > 1) {
                        if (currentDetail.getCategories().get(categoryIndex).getSessions() != null) {
                            sessionList.addAll(currentDetail.getCategories().get(categoryIndex).getSessions());
                        }
                    }
                    for (int i = 0; i < sessionList.size(); i++) {
                        sessionList.get(i).setChoose(false);
                    }
                    if (sessionList.size() > sessionIndex) {
                        sessionList.get(sessionIndex).setChoose(true);
                    }
                }
                typeAdapter.notifyDataSetChanged();
                simpleTypeAdapter.notifyDataSetChanged();
                break;
            // Opens the system input method picker through InputMethodManager.
            case R.id.service_iv_keyboard_switch:
                AnalyticsTracker.trackInputMethodSwitch();
                InputMethodManager inputMethodManager = (InputMethodManager) GameApp.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (inputMethodManager != null) {
                    inputMethodManager.showInputMethodPicker();
                }
                break;
        }
    }


}
