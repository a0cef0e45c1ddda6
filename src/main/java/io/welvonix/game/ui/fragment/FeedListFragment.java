package io.welvonix.game.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import io.welvonix.game.R;
import io.welvonix.game.api.HttpException;
import io.welvonix.game.model.entity.Channel;
import io.welvonix.game.model.entity.FeedInfo;
import io.welvonix.game.model.event.PublishEvent;
import io.welvonix.game.ui.base.BasePresenter;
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
public class FeedListFragment extends HomeChannelFragment implements FeedView, PublishFeedView {
    private static final String TYPE_KEY = "io.welvonix.game.ui.fragment.feed.type";

    private int type;
    private View uploadLl;
    private TextView uploadTv;
    private PublishFeedPresenter publishPresenter;
    private String uploadKey;
    private List<FeedInfo> firstPage;

    public static FeedListFragment newInstance(int type, Channel channel) {
        FeedListFragment fragment = withChannel(new FeedListFragment(), channel);
        fragment.getArguments().putInt(TYPE_KEY, type);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        type = getArguments().getInt(TYPE_KEY);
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
        super.initViews();
        View root = getView();
        uploadLl = root.findViewById(R.id.feed_upload_ll);
        uploadTv = root.findViewById(R.id.feed_upload_tv);
        root.findViewById(R.id.feed_upload_cancel).setOnClickListener(v -> {
            publishPresenter.cancelPublish(uploadKey);
            uploadLl.setVisibility(View.GONE);
        });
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
