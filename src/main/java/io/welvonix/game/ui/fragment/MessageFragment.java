package io.welvonix.game.ui.fragment;

import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.welvonix.game.R;
import io.welvonix.game.cache.KeyboardCache;
import io.welvonix.game.model.entity.Channel;
import io.welvonix.game.model.entity.UnreadMsgInfo;
import io.welvonix.game.model.event.RedPointEvent;
import io.welvonix.game.model.event.TabBottomEvent;
import io.welvonix.game.model.event.TabTopEvent;
import io.welvonix.game.ui.adapter.ChannelAdapter;
import io.welvonix.game.ui.base.BaseFragment;
import io.welvonix.game.ui.base.BasePresenter;
import io.welvonix.game.ui.presenter.MessagePresenter;
import io.welvonix.game.utils.ToastUtils;
import io.welvonix.game.view.MessageView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The messages tab: a strip of notification channels with their unread counts over one
 * NotificationFragment page each. The channel shown is marked read; tapping it again refreshes it.
 */
public class MessageFragment extends BaseFragment implements MessageView {
    /** Fixed: FeedListPresenter tells the notices (type 1) by the name "通知", MessagePresenter counts all four. */
    private final List<Channel> channels = Arrays.asList(channel("like", "赞", 2, "like"),
            channel("comment", "评论", 2, "comment,reply"), channel("follow", "粉丝", 2, "follow"),
            channel("notice", "通知", 1, ""));
    private final List<TextView> tabs = new ArrayList<>();
    private ViewPager pager;

    private static Channel channel(String id, String name, int type, String action) {
        Channel channel = new Channel();
        channel.id = id;
        channel.name = name;
        channel._notification_query_type = type;
        channel._notification_query_action = action;
        return channel;
    }

    @Override
    protected BasePresenter createPresenter() {
        return new MessagePresenter(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_message;
    }

    @Override
    protected void initViews() {
        View root = getView();
        LinearLayout strip = root.findViewById(R.id.message_tabs);
        pager = root.findViewById(R.id.message_vp);
        List<BaseFragment> pages = new ArrayList<>();
        for (int i = 0; i < channels.size(); i++) {
            final int index = i;
            TextView tab = new TextView(context);
            tab.setGravity(Gravity.CENTER);
            tab.setTextColor(getResources().getColorStateList(R.color.main_tab_text, null));
            tab.setOnClickListener(v -> chooseChannel(index));
            strip.addView(tab, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
            tabs.add(tab);
            pages.add(NotificationFragment.newInstance(channels.get(i)));
        }
        pager.setAdapter(new ChannelAdapter(pages, channels, getChildFragmentManager()));
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                ((MessagePresenter) presenter).markChannelRead(channels.get(position));
                showCounts();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        root.findViewById(R.id.message_clear_feedback).setOnClickListener(v -> ((MessagePresenter) presenter).clearFeedbackMessages());
        showCounts();
    }

    /** The channel shown refreshes its list; another one is shown. */
    private void chooseChannel(int index) {
        if (index == pager.getCurrentItem()) {
            TabTopEvent event = new TabTopEvent("io.welvonix.game.model.event.feed.fresh.event.load.top.message");
            event.tabId = channels.get(index).id;
            EventBus.getDefault().post(event);
        } else {
            pager.setCurrentItem(index);
        }
    }

    @Override
    protected void onUserVisibleChanged(boolean visible) {
        if (visible) {
            ((MessagePresenter) presenter).loadUnreadInfo();
        }
    }

    /** A chat message came (RongCloud): the tab, if shown, loads its counts and the red dot again. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventTabBottom(TabBottomEvent event) {
        if (TabBottomEvent.MESSAGE_DO_INIT_MSG.equals(event.intent) && !isHidden()) {
            ((MessagePresenter) presenter).loadUnreadInfo();
        }
    }

    /**
     * The server's total (info) is the red dot's; then the channels' counts are loaded, into the
     * cache (info is null). Unread ones of the channel shown are read at once.
     */
    @Override
    public void showUnreadInfo(UnreadMsgInfo info) {
        if (info != null) {
            KeyboardCache.setBadgeCount(info.amount);
            ((MessagePresenter) presenter).loadUnreadCounts(channels);
        }
        Channel shown = channels.get(pager.getCurrentItem());
        if (KeyboardCache.getUnreadCount(shown.toString()) > 0) {
            ((MessagePresenter) presenter).markChannelRead(shown);
        }
        showCounts();
    }

    private void showCounts() {
        for (int i = 0; i < tabs.size(); i++) {
            Channel channel = channels.get(i);
            int count = KeyboardCache.getUnreadCount(channel.toString());
            tabs.get(i).setText(count > 0 ? getString(R.string.message_tab_count, channel.name, count) : channel.name);
            tabs.get(i).setSelected(i == pager.getCurrentItem());
        }
        EventBus.getDefault().post(new RedPointEvent(RedPointEvent.MSG_RED_POIT, KeyboardCache.getUnreadCount() > 0));
    }

    @Override
    public void onFeedbackCleared() {
        ToastUtils.show(getString(R.string.message_feedback_cleared));
    }

    @Override
    public void onFeedbackClearFailed(String msg) {
        showError(msg);
    }
}
