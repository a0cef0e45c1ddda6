/*
 * Ties a CommentPresenter, built from the is-hot extra, to the post id that initViews reads from
 * the intent. initData then asks the presenter for the feed and the first comment page, and the
 * presenter answers through the CommentView callbacks below. Like and collect state is kept in
 * three places: the loaded FeedInfo (kept by onFeedLoaded for sharing and for collect events), the
 * praise and collect views, and LikeCache and CollectCache. Comments are sent straight through the
 * API service rather than the presenter, and a successful send reloads the feed and page one. The
 * activity is an EventBus subscriber from initViews until onDestroy.
 */
package io.welvonix.game.ui.activity;

import android.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.widget.CheckBox;
import android.widget.EditText;

import io.welvonix.game.R;
import io.welvonix.game.api.ActivityResultCallback;
import io.welvonix.game.api.ApiClient;
import io.welvonix.game.api.ApiEncoder;
import io.welvonix.game.model.entity.Comment;
import io.welvonix.game.model.entity.FeedInfo;
import io.welvonix.game.model.event.CollectEvent;
import io.welvonix.game.ui.adapter.CommentAdapter;
import io.welvonix.game.ui.base.BaseActivity;
import io.welvonix.game.ui.base.BasePresenter;
import io.welvonix.game.ui.base.RV.BaseModel;
import io.welvonix.game.ui.base.RV.RecycleViewHelper;
import io.welvonix.game.ui.presenter.CommentPresenter;
import io.welvonix.game.ui.view.CommentView;
import io.welvonix.game.utils.CollectCache;
import io.welvonix.game.utils.LikeCache;
import io.welvonix.game.utils.ShareUtils;
import io.welvonix.game.weight.PraiseView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * A post with its comments (hot, then newest) under it, through CommentPresenter; opening it counts
 * a view. The bottom bar writes a comment, or a reply to the comment last tapped (which also shows
 * that comment's replies), and likes, collects and shares the post.
 */
public class FeedDetailActivity extends BaseActivity implements CommentView {
    /**
     * Extra keys: the post id to show, and a flag handed to CommentPresenter that reads false when
     * the caller omits it.
     */
    public static final String EXTRA_POST_ID = "io.welvonix.game.ui.activity.feed.detail.post.id";
    public static final String EXTRA_IS_HOT = "io.welvonix.game.ui.activity.feed.detail.is.hot";

    private String postId;
    /**
     * Null until onFeedLoaded; share taps and collect events do nothing before then.
     */
    private FeedInfo feed;
    /** The comment the next one answers; null answers the post. */
    private Comment replyTo;
    private CommentPresenter commentPresenter;
    private CommentAdapter adapter;
    private EditText input;
    private PraiseView praise;
    private CheckBox collect;

    @Override
    protected BasePresenter createPresenter() {
        // The same object is returned to the base class and kept typed here for the calls below.
        commentPresenter = new CommentPresenter(this, getIntent().getBooleanExtra(EXTRA_IS_HOT, false));
        return commentPresenter;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_feed_detail;
    }

    @Override
    protected void initViews() {
        setTitleBar("详情", "");
        postId = getIntent().getStringExtra(EXTRA_POST_ID);
        RecyclerView list = findViewById(R.id.feedcore_detail_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        // A tap on a comment row goes to showReplies, which makes that comment the reply target.
        adapter = new CommentAdapter(this, this::showReplies);
        list.setAdapter(adapter);
        input = findViewById(R.id.feedcore_detail_input);
        praise = findViewById(R.id.feedcore_detail_praise);
        collect = findViewById(R.id.feedcore_detail_collect);
        // as in the feed rows: a like or unlike is kept at once, and CommentPresenter undoes it if the request fails
        praise.setOnLikeChangeListener((liked, likeCount) -> {
            if (liked) {
                LikeCache.markLiked(postId);
            } else {
                LikeCache.remove(postId);
            }
            commentPresenter.likePost(postId, liked);
        });
        // isChecked already holds the toggled state when the click listener runs, so it is the
        // state being requested.
        collect.setOnClickListener(v -> commentPresenter.toggleCollect(collect.isChecked(), postId));
        findViewById(R.id.feedcore_detail_share).setOnClickListener(v -> {
            if (feed != null) {
                ShareUtils.showFeedShareDialog(this, feed);
            }
        });
        findViewById(R.id.feedcore_detail_send).setOnClickListener(v -> sendComment());
        // Paired with the unregister in onDestroy; from here on onCollect receives events on the
        // main thread.
        EventBus.getDefault().register(this);
    }

    @Override
    public void initData() {
        // Feed and first comment page are requested together; each answers through its own
        // callback.
        commentPresenter.loadFeed(postId, true);
        // Pages are numbered from 1 here, with RecycleViewHelper's shared page size.
        commentPresenter.loadComments(postId, 1, RecycleViewHelper.PAGE_SIZE);
    }

    /** Like FeedBaseHolder: the server's flag wins, else a cached like shows liked and one more. */
    @Override
    public void showFeed(FeedInfo feed) {
        // Example: the server says liked is false with like_count 7, and LikeCache holds a like,
        // so the view shows liked with 8. If the server already says liked, cachedLike is false
        // and the count stays 7, so the like is never counted twice.
        boolean cachedLike = !feed.liked && LikeCache.isLiked(feed.id);
        praise.setLiked(feed.liked || cachedLike);
        praise.setLikeCount(feed.like_count + (cachedLike ? 1 : 0));
        // Either source checks the box; the cache cannot uncheck a collect that the server
        // reports.
        collect.setChecked(feed.collected || CollectCache.isCollected(feed.id));
    }

    @Override
    public void showFeedDetail(FeedInfo feed) {
        // Each call to this callback records one view for the feed id it receives.
        commentPresenter.recordView(feed.id);
    }

    @Override
    public void onFeedLoaded(FeedInfo feed) {
        this.feed = feed;
    }

    @Override
    public void showComments(List<BaseModel> items) {
        adapter.setItems(items);
    }

    /** A collect or cancel, here or from the share dialog (ShareUtils), or a failed one: the box and feed.collected, which the share dialog starts from, follow it. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCollect(CollectEvent event) {
        // Events for other posts are ignored, and so is every event that arrives before the feed
        // has loaded.
        if (feed != null && TextUtils.equals(feed.id, event.postId)) {
            feed.collected = event.isCollect;
            collect.setChecked(event.isCollect);
        }
    }

    private void showReplies(Comment comment) {
        // replyTo stays set until a send succeeds, so every send after this tap answers this
        // comment.
        replyTo = comment;
        input.setHint("回复 " + comment.user.name);
        // The presenter is given the comment first, then asked for page one of its replies, which
        // come back in showSonComments.
        commentPresenter.setComment(comment);
        commentPresenter.loadSonComments(comment.id, 1, RecycleViewHelper.PAGE_SIZE);
    }

    /** The tapped comment and its replies. */
    @Override
    public void showSonComments(List<BaseModel> items) {
        // Every item is cast to Comment. A line is the author's name, a full-width colon, then the
        // text; a user named A who wrote hi gives A：hi.
        String[] lines = new String[items.size()];
        for (int i = 0; i < lines.length; i++) {
            Comment comment = (Comment) items.get(i);
            lines[i] = comment.user.name + "：" + comment.content;
        }
        // No item listener is set, so the dialog only lists the lines, and tapping one just
        // dismisses it.
        new AlertDialog.Builder(this).setItems(lines, null).show();
    }

    private void sendComment() {
        String text = input.getText().toString().trim();
        // Blank or whitespace-only input sends nothing and keeps the reply target.
        if (TextUtils.isEmpty(text)) {
            return;
        }
        // The body always has content; parent_id is added only while replying, and ApiEncoder
        // encodes the map for createComment.
        Map<String, String> body = new HashMap<>();
        body.put("content", text);
        if (replyTo != null) {
            body.put("parent_id", replyTo.id);
        }
        // The request runs on the io scheduler and answers on the main thread; only success is
        // handled here.
        ApiClient.getInstance().getService()
                .createComment(postId, ApiEncoder.encode(body))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ActivityResultCallback<Comment>(this) {
                    @Override
                    protected void onSuccess(Comment comment) {
                        // Clearing the field, restoring the default hint and dropping replyTo make
                        // the next comment answer the post.
                        input.setText("");
                        input.setHint(R.string.feedcore_comment_hint);
                        replyTo = null;
                        // Both the feed and page one of the comments are fetched again after each
                        // successful send.
                        commentPresenter.refreshFeed(postId);
                        commentPresenter.loadComments(postId, 1, RecycleViewHelper.PAGE_SIZE);
                    }
                });
    }

    @Override
    protected void onDestroy() {
        // Without this, EventBus would keep a reference to the destroyed activity and keep
        // delivering collect events to it.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
