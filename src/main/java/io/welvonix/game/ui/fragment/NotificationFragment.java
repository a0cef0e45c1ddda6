/*
 * Shows a paged notification list for one Channel, which is passed in the fragment arguments and
 * read back in onCreate. loadData builds the adapter, a FooterMessageHolder and a
 * RecycleViewSmoothHelper, then starts the first refresh. The helper calls loadPage,
 * FeedListPresenter fetches that page for the channel, and it answers through showList or
 * onLoadFailed. EventBus events clear the list on logout and reload it on login. They also reload
 * it from the top when the bottom message tab is chosen with unread items, or when the top tab for
 * this channel asks for it.
 */
package io.welvonix.game.ui.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import butterknife.Bind;

import io.welvonix.game.R;
import io.welvonix.game.cache.KeyboardCache;
import io.welvonix.game.view.FeedListView;
import io.welvonix.game.model.entity.Channel;
import io.welvonix.game.model.entity.NotificationContainer;
import io.welvonix.game.model.event.LoginEvent;
import io.welvonix.game.model.event.TabBottomEvent;
import io.welvonix.game.model.event.TabTopEvent;
import io.welvonix.game.ui.presenter.FeedListPresenter;
import io.welvonix.game.ui.adapter.MineNotificationAdapter;
import io.welvonix.game.ui.base.BaseFragment;
import io.welvonix.game.ui.base.BasePresenter;
import io.welvonix.game.ui.base.RV.RecycleViewHelper;
import io.welvonix.game.ui.base.RV.RecycleViewSmoothHelper;
import io.welvonix.game.ui.holder.FooterMessageHolder;
import io.welvonix.game.utils.ToastUtils;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NotificationFragment extends BaseFragment implements FeedListView<List<NotificationContainer>>,
        RecycleViewHelper.OnLoadListener {

    @Bind(R.id.list_rv)
    RecyclerView listRv;

    @Bind(R.id.list_srf)
    SwipeRefreshLayout listSRF;

    private RecycleViewHelper recycleViewHelper;
    private FooterMessageHolder footerHolder;
    private MineNotificationAdapter adapter;
    private Channel channel;

    /**
     * newInstance and onCreate both use this key, so the channel can be read back only through
     * this same constant.
     */
    private static final String CHANNEL_KEY = "io.welvonix.game.ui.fragment。channel";

    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    public static NotificationFragment newInstance(Channel channel) {
        NotificationFragment fragment = new NotificationFragment();
        Bundle bundle = new Bundle();
        // Storing the channel in the arguments rather than in a field lets it survive the
        // framework recreating the fragment.
        bundle.putSerializable(CHANNEL_KEY, channel);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // channel stays null when the fragment was built without arguments.
            channel = (Channel) getArguments().getSerializable(CHANNEL_KEY);
        }
    }

    protected FeedListPresenter newPresenter() {
        return new FeedListPresenter(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_notification;
    }

    /**
     * Views and the helper are built here, not in initView; the tab handlers return early until
     * this has run.
     */
    @Override
    protected void loadData() {
        footerHolder = new FooterMessageHolder(getActivity(), null);
        adapter = new MineNotificationAdapter(getActivity());
        recycleViewHelper = new RecycleViewSmoothHelper(context, listRv, adapter, new LinearLayoutManager(getActivity
                ()), listSRF, this);
        recycleViewHelper.setFooterHolder(footerHolder);
        recycleViewHelper.onRefresh();
    }

    public void showList(final List<NotificationContainer> containers) {
        // The footer's minimum height follows the list's measured height. A full page, with
        // PAGE_SIZE items or more, sets STATE_MORE so another page can be requested.
        footerHolder.setMinHeight(listRv.getMeasuredHeight());
        // A short page is the last one.
        if (containers.size() < RecycleViewHelper.PAGE_SIZE) {
            recycleViewHelper.setFooterState(RecycleViewHelper.STATE_END);
        } else {
            recycleViewHelper.setFooterState(RecycleViewHelper.STATE_MORE);
        }
        recycleViewHelper.setData(containers);
    }

    @Override
    public void onLoadFailed(String msg) {
        ToastUtils.show(msg);
        recycleViewHelper.setLoadingFinished(false);
    }

    @Override
    public void loadPage(int page, int pageSize) {
        ((FeedListPresenter) presenter).loadNotifications(page, pageSize, channel);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventLogin(LoginEvent loginEvent) {
        // Logout empties the list by setting null data; login starts a fresh refresh.
        if (adapter != null || recycleViewHelper != null) {
            switch (loginEvent.intent) {
                case "io.welvonix.game.model.event.login.event.OUT":
                    recycleViewHelper.setData(null);
                    break;
                case "io.welvonix.game.model.event.login.event.IN":
                    recycleViewHelper.onRefresh();
                    break;
                default:
                    break;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventTabEvent(TabBottomEvent bottomEvent) {
        if (recycleViewHelper == null) {
            return;
        }
        switch (bottomEvent.intent) {
            case TabBottomEvent.MESSAGE_BOTTOM_TAB_MESSAGE:
                // Reselecting the message tab reloads only when no load is running and
                // KeyboardCache reports unread items. Scrolling to position 0 first brings the top
                // of the list into view.
                if (!recycleViewHelper.isLoading()) {
                    int count = KeyboardCache.getUnreadCount();
                    if (count > 0) {
                        listRv.scrollToPosition(0);
                        recycleViewHelper.onRefresh();
                    }
                }
                break;
            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventTabTopEvent(TabTopEvent topEvent) {
        if (recycleViewHelper == null) {
            return;
        }
        switch (topEvent.intent) {
            case "io.welvonix.game.model.event.feed.fresh.event.load.top.message":
                // Only the fragment whose channel id equals the event's tabId reacts, so other
                // channel pages ignore the same event. A load already in progress also blocks it.
                if (!recycleViewHelper.isLoading() && topEvent.tabId.equals(channel.id)) {
                    listRv.scrollToPosition(0);
                    recycleViewHelper.onRefresh();
                }
                break;
            default:
                break;
        }
    }

}
