package io.welvonix.game.ui.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import io.welvonix.game.R;
import io.welvonix.game.api.HttpException;
import io.welvonix.game.model.entity.Channel;
import io.welvonix.game.model.entity.FeedInfo;
import io.welvonix.game.model.event.PublishEvent;
import io.welvonix.game.model.event.TabBottomEvent;
import io.welvonix.game.model.event.TabTopEvent;
import io.welvonix.game.ui.adapter.FeedAdapter;
import io.welvonix.game.ui.base.BaseFragment;
import io.welvonix.game.ui.base.BasePresenter;
import io.welvonix.game.ui.base.RV.RecycleViewHelper;
import io.welvonix.game.ui.presenter.FeedPresenter;
import io.welvonix.game.ui.presenter.PublishFeedPresenter;
import io.welvonix.game.utils.ToastUtils;
import io.welvonix.game.view.FeedView;
import io.welvonix.game.view.PublishFeedView;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * One channel's feed (FeedPresenter): the newest page first, older pages as the list is scrolled
 * to its end. Type 0 is the recommend channel, which also runs the uploads of new posts and shows
 * their progress above the list.
 */
public class FeedListFragment extends BaseFragment implements FeedView, PublishFeedView, RecycleViewHelper.Callback {
    private static final String TYPE_KEY = "io.welvonix.game.ui.fragment.feed.type";
    private static final String CHANNEL_KEY = "io.welvonix.game.ui.fragment.feed.channel";

    private int type;
    private Channel channel;
    private RecyclerView listRv;
    private RecycleViewHelper helper;
    private View uploadLl;
    private TextView uploadTv;
    private PublishFeedPresenter publishPresenter;
    private String uploadKey;
    private List<FeedInfo> firstPage;

    public static FeedListFragment newInstance(int type, Channel channel) {
        FeedListFragment fragment = new FeedListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(TYPE_KEY, type);
        bundle.putSerializable(CHANNEL_KEY, channel);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        type = getArguments().getInt(TYPE_KEY);
        channel = (Channel) getArguments().getSerializable(CHANNEL_KEY);
    }

    @Override
    protected BasePresenter createPresenter() {
        return new FeedPresenter(this, channel);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_feed_list;
    }

    @Override
    protected void initViews() {
        View root = getView();
        listRv = root.findViewById(R.id.list_rv);
        uploadLl = root.findViewById(R.id.feed_upload_ll);
        uploadTv = root.findViewById(R.id.feed_upload_tv);
        root.findViewById(R.id.feed_upload_cancel).setOnClickListener(v -> {
            publishPresenter.cancelPublish(uploadKey);
            uploadLl.setVisibility(View.GONE);
        });
        helper = new RecycleViewHelper(context, listRv, new FeedAdapter(context), new LinearLayoutManager(context),
                (SwipeRefreshLayout) root.findViewById(R.id.list_srf), this);
    }

    @Override
    protected void loadData() {
        helper.onRefresh();
    }

    @Override
    public void onLoadPage(int page, int pageSize) {
        if (page == 1) {
            ((FeedPresenter) presenter).loadFeed(type);
        } else {
            ((FeedPresenter) presenter).loadMore();
        }
    }

    @Override
    public void onLoadError(String message) {
    }

    @Override
    public void showLatestFeeds(List<FeedInfo> feeds) {
        firstPage = feeds;
        helper.setData(feeds);
    }

    /** The first page failed: the channel's cached pages stand in for it. */
    @Override
    public void showRequestError(HttpException e) {
        ToastUtils.show(e.message);
        ((FeedPresenter) presenter).refresh();
    }

    @Override
    public void showRefreshedFeeds(List<FeedInfo> feeds) {
        helper.setData(feeds);
    }

    /**
     * Older rows: the page asked for (an empty one ends the paging), or, with no load running, the
     * cached rows FeedPresenter adds under a short first page.
     */
    @Override
    public void showMoreFeeds(List<FeedInfo> feeds) {
        if (!helper.isLoading()) {
            if (feeds != null && !feeds.isEmpty()) {
                firstPage.addAll(feeds);
                helper.setData(firstPage);
            }
        } else if (feeds == null || feeds.isEmpty()) {
            helper.setLoadingFinished(true);
        } else {
            helper.setData(feeds);
        }
    }

    @Override
    public void showError(String msg) {
        helper.setLoadError(true);
    }

    private void refresh() {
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

    /** Only the recommend feed uploads: it shows the progress, then the new post on top. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventPublish(PublishEvent event) {
        if (type != 0) {
            return;
        }
        PublishEvent.PostUploadStatus status = event.postUploadStatus;
        switch (event.intent) {
            case "io.welvonix.game.model.event.publish.feed.upload.start":
                if (publishPresenter == null) {
                    publishPresenter = new PublishFeedPresenter(this);
                }
                uploadKey = status.key;
                publishPresenter.uploadFeedImages(event);
                // falls through: the bar shows the upload from its start
            case "io.welvonix.game.model.event.publish.feed.upload.status":
                uploadLl.setVisibility(status.status == 2 ? View.GONE : View.VISIBLE);
                uploadTv.setText(status.status == 0 ? getString(R.string.hometab_upload_failed)
                        : getString(R.string.hometab_uploading, status.curProgress));
                if (status.status == 2) {
                    refresh();
                }
                break;
        }
    }

    @Override
    public void onDestroy() {
        if (publishPresenter != null) {
            publishPresenter.detachView();
        }
        super.onDestroy();
    }
}
