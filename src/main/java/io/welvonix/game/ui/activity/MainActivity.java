package io.welvonix.game.ui.activity;

import android.app.FragmentTransaction;
import android.support.v4.app.Fragment;
import android.view.View;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import io.welvonix.game.R;
import io.welvonix.game.cache.KeyboardCache;
import io.welvonix.game.model.event.OnSendMsgFailEvent;
import io.welvonix.game.model.event.RedPointEvent;
import io.welvonix.game.model.event.TabBottomEvent;
import io.welvonix.game.ui.base.BaseActivity;
import io.welvonix.game.ui.base.BasePresenter;
import io.welvonix.game.ui.fragment.HomeFragment;
import io.welvonix.game.ui.fragment.KeyboardFragment;
import io.welvonix.game.ui.fragment.MessageFragment;
import io.welvonix.game.ui.fragment.MineFragment;
import io.welvonix.game.ui.presenter.NotificationPresenter;
import io.welvonix.game.utils.ToastUtils;
import io.welvonix.game.view.NotificationView;

/**
 * The bottom-tab host: home, keyboard, messages and mine, each in its own container, its screen
 * made the first time the tab is chosen. The messages tab carries the unread red dot.
 */
public class MainActivity extends BaseActivity implements NotificationView {
    /**
     * Tab indices. They must match the order of the tabs, containers and fragments arrays;
     * fragments holds exactly four.
     */
    private static final int HOME = 0;
    private static final int KEYBOARD = 1;
    private static final int MESSAGE = 2;
    private static final int MINE = 3;

    private View[] tabs;
    private View[] containers;
    private final Fragment[] fragments = new Fragment[4];
    private View redDot;
    /**
     * -1 means no tab is chosen yet, so the first chooseTab(HOME) builds the home screen instead
     * of taking the chosen-again branch.
     */
    private int current = -1;

    @Override
    protected BasePresenter createPresenter() {
        return new NotificationPresenter(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    public boolean hasTitleBar() {
        return false;
    }

    @Override
    protected void initViews() {
        tabs = new View[]{findViewById(R.id.main_tab_home), findViewById(R.id.main_tab_keyboard),
                findViewById(R.id.main_tab_message), findViewById(R.id.main_tab_mine)};
        containers = new View[]{findViewById(R.id.main_home_container), findViewById(R.id.main_keyboard_container),
                findViewById(R.id.main_message_container), findViewById(R.id.main_mine_container)};
        redDot = findViewById(R.id.main_red_dot);
        for (int i = 0; i < tabs.length; i++) {
            final int index = i;
            tabs[i].setOnClickListener(v -> chooseTab(index));
        }
        // Unregistered in onDestroy. The three @Subscribe methods below only receive events after
        // this call.
        EventBus.getDefault().register(this);
    }

    @Override
    public void initData() {
        // Home goes first, so one container is visible before the presenter's token refresh
        // starts.
        chooseTab(HOME);
        ((NotificationPresenter) presenter).refreshRongToken();
    }

    @Override
    protected void onResume() {
        super.onResume();
        ((NotificationPresenter) presenter).loadUnreadCount();
    }

    /** Shows the tab's container (making its screen the first time); home chosen again refreshes its feed, the messages tab its list. */
    private void chooseTab(int index) {
        // Posted before the chosen-again check, so every tap on the messages tab sends it, even
        // when that tab is already showing.
        if (index == MESSAGE) {
            EventBus.getDefault().post(new TabBottomEvent(TabBottomEvent.MESSAGE_BOTTOM_TAB_MESSAGE));
        }
        // Choosing the current tab again starts no transaction. Only home reacts, by asking its
        // feed to refresh.
        if (index == current) {
            if (index == HOME) {
                EventBus.getDefault().post(new TabBottomEvent(TabBottomEvent.HOME_CHOOSE_REFRESH));
            }
            return;
        }
        current = index;
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setSelected(i == index);
            // Both the container view and the fragment are toggled. Tabs never created yet have
            // only their container hidden.
            containers[i].setVisibility(i == index ? View.VISIBLE : View.GONE);
            if (fragments[i] != null) {
                if (i == index) {
                    transaction.show(fragments[i]);
                } else {
                    transaction.hide(fragments[i]);
                }
            }
        }
        // Each screen is made once and kept. If createTab returns null, the slot stays null and
        // the next choice tries again.
        if (fragments[index] == null) {
            fragments[index] = createTab(index);
            if (fragments[index] != null) {
                transaction.add(containers[index].getId(), fragments[index]);
            }
        }
        // This commits even after the activity state has been saved, where commit() would throw.
        // The tab change may then be lost when the activity is restored.
        transaction.commitAllowingStateLoss();
    }

    private Fragment createTab(int index) {
        switch (index) {
            case HOME:
                return createHomeTab();
            case KEYBOARD:
                return createKeyboardTab();
            case MESSAGE:
                return createMessageTab();
            // MINE, and any other index, gets the mine screen.
            default:
                return createMineTab();
        }
    }

    /** The home tab's screen (HomeFragment); null leaves the container empty. */
    private Fragment createHomeTab() {
        return new HomeFragment();
    }

    /** The keyboard tab's screen (KeyboardFragment); null leaves the container empty. */
    private Fragment createKeyboardTab() {
        return new KeyboardFragment();
    }

    /** The messages tab's screen (MessagePresenter's container of NotificationFragments); null leaves the container empty. */
    private Fragment createMessageTab() {
        return new MessageFragment();
    }

    /** The mine tab's screen (MinePresenter's); null leaves the container empty. */
    private Fragment createMineTab() {
        return new MineFragment();
    }

    @Override
    public void refreshUnread() {
        // The dot follows the cached count. A count of zero or less hides it.
        redDot.setVisibility(KeyboardCache.getUnreadCount() > 0 ? View.VISIBLE : View.GONE);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRedPoint(RedPointEvent event) {
        // Only the message red-point intent moves the dot. Other RedPointEvents are ignored.
        if (RedPointEvent.MSG_RED_POIT.equals(event.intent)) {
            redDot.setVisibility(event.isShow ? View.VISIBLE : View.GONE);
        }
    }

    /** A chat message came (RongCloud): the red dot is loaded again; the messages tab, when shown, loads it with its counts. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTabBottom(TabBottomEvent event) {
        // This is skipped while the messages tab is current.
        if (TabBottomEvent.MESSAGE_DO_INIT_MSG.equals(event.intent) && current != MESSAGE) {
            ((NotificationPresenter) presenter).loadUnreadCount();
        }
    }

    /** The chat account was signed in on another client (KickedOfflineListener). */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSendMsgFail(OnSendMsgFailEvent event) {
        if ("io.welvonix.game.model.event.OnSendMsgFailEvent.login.other".equals(event.intent)) {
            ToastUtils.showErrorToast(getString(R.string.main_kicked_offline));
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy(), so no event reaches an activity that is being
        // torn down.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
