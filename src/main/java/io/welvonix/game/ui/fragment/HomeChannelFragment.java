package io.welvonix.game.ui.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import io.welvonix.game.R;
import io.welvonix.game.model.entity.Channel;
import io.welvonix.game.model.event.TabBottomEvent;
import io.welvonix.game.model.event.TabTopEvent;
import io.welvonix.game.ui.adapter.FeedAdapter;
import io.welvonix.game.ui.base.BaseFragment;
import io.welvonix.game.ui.base.RV.RecycleViewHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * A home channel's page of posts (the argument's channel): the paged feed list, loaded when first
 * shown and again, from the top, when the channel's top tab or the home tab is tapped once more.
 */
public abstract class HomeChannelFragment extends BaseFragment implements RecycleViewHelper.Callback {
    private static final String CHANNEL_KEY = "io.welvonix.game.ui.fragment.home.channel";

    protected Channel channel;
    private RecyclerView listRv;
    private FeedAdapter adapter;
    protected RecycleViewHelper helper;

    static <F extends HomeChannelFragment> F withChannel(F fragment, Channel channel) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(CHANNEL_KEY, channel);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        channel = (Channel) getArguments().getSerializable(CHANNEL_KEY);
    }

    @Override
    protected void initViews() {
        listRv = getView().findViewById(R.id.list_rv);
        helper = new RecycleViewHelper(context, listRv, adapter = new FeedAdapter(context), new LinearLayoutManager(context),
                getView().findViewById(R.id.list_srf), this);
        EventBus.getDefault().register(adapter);
    }

    @Override
    protected void loadData() {
        helper.onRefresh();
    }

    @Override
    public void onLoadError(String message) {
    }

    protected void refresh() {
        if (!helper.isLoading()) {
            listRv.scrollToPosition(0);
            helper.onRefresh();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventTabTop(TabTopEvent event) {
        if ("io.welvonix.game.model.event.feed.fresh.event.load.top.event".equals(event.intent) && TextUtils.equals(event.tabId, channel.id)) {
            refresh();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventTabBottom(TabBottomEvent event) {
        if (TabBottomEvent.HOME_REQUEST_REFRESH.equals(event.intent) && TextUtils.equals(event.channel.id, channel.id)) {
            refresh();
        }
    }

    /** The rows follow shares and collects (FeedAdapter) while the view is shown. */
    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(adapter);
        super.onDestroyView();
    }
}
