/*
 * initData reads the user id and has UserProfilePresenter request the header parts one by one;
 * each answer fills its own view through a show method, so none waits on another. Two more
 * presenters are bound: UserFeedPresenter serves the paged post list that RecycleViewHelper asks
 * for through onLoadPage, and FollowPresenter sends follows. followStatus is shared between
 * showFollowStatus, which sets it, and toggleFollow, which reads it. The feed adapter listens on
 * EventBus from initData until onDestroy.
 */
package io.welvonix.game.ui.activity;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.welvonix.game.R;
import io.welvonix.game.api.ApiClient;
import io.welvonix.game.api.ApiSubscriber;
import io.welvonix.game.api.HttpException;
import io.welvonix.game.libs.image.ImageLoader;
import io.welvonix.game.model.entity.PostUser;
import io.welvonix.game.model.entity.tag.TagChildren;
import io.welvonix.game.ui.adapter.FeedAdapter;
import io.welvonix.game.ui.base.BaseActivity;
import io.welvonix.game.ui.base.BasePresenter;
import io.welvonix.game.ui.base.RV.BaseModel;
import io.welvonix.game.ui.base.RV.RecycleViewHelper;
import io.welvonix.game.ui.presenter.UserFeedPresenter;
import io.welvonix.game.ui.presenter.UserProfilePresenter;
import io.welvonix.game.ui.view.UserProfileView;
import io.welvonix.game.utils.ToastUtils;
import io.welvonix.game.utils.UserSession;
import io.welvonix.game.view.FollowView;
import io.welvonix.game.view.UserFeedView;

import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Another user's profile: name, avatar, following and follower counts, tags, recent images and the
 * follow button over the list of their posts. Opening it records a visit; "举报" reports the user.
 */
public class ProfileOtherActivity extends BaseActivity implements UserProfileView, UserFeedView, FollowView, RecycleViewHelper.Callback {
    /**
     * Must be present, since initData calls equals on the id it gives.
     */
    public static final String EXTRA_USER_ID = "io.welvonix.game.ui.activity.profile.user.id";

    private String userId;
    /** 0 not followed, 1 followed, 2 mutual (the server's follow status). */
    private int followStatus;
    private TextView followTv;
    private UserFeedPresenter feedPresenter;
    private FollowPresenter followPresenter;
    private RecycleViewHelper recycleHelper;
    /**
     * Kept so that the same instance registered on EventBus is unregistered in onDestroy.
     */
    private FeedAdapter adapter;

    @Override
    protected BasePresenter createPresenter() {
        return new UserProfilePresenter(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_profile_other;
    }

    @Override
    public void initData() {
        userId = getIntent().getStringExtra(EXTRA_USER_ID);
        setTitleBar(getString(R.string.profile_title), getString(R.string.profile_report));
        findViewById(R.id.base_title_right).setOnClickListener(v -> {
            ((UserProfilePresenter) presenter).reportUser(userId);
            // The toast appears as soon as the report is sent, without waiting for the answer.
            ToastUtils.show(getString(R.string.profile_reported));
        });
        followTv = findViewById(R.id.profile_follow_tv);
        // nobody follows themselves
        followTv.setVisibility(userId.equals(UserSession.getUserId()) ? View.GONE : View.VISIBLE);
        // The button toggles on the current followStatus, which starts at 0 until
        // checkFollowStatus answers.
        followTv.setOnClickListener(v -> toggleFollow());
        feedPresenter = new UserFeedPresenter(this);
        followPresenter = new FollowPresenter(this);
        // Bound in addition to the base presenter returned by createPresenter.
        bindPresenter(feedPresenter);
        bindPresenter(followPresenter);

        UserProfilePresenter profile = (UserProfilePresenter) presenter;
        // Each request has its own show method, so the header fills in piece by piece.
        profile.loadUser(userId);
        profile.loadCounts(userId);
        profile.loadTags(userId);
        profile.loadFeedImages(userId);
        profile.checkFollowStatus(userId);
        profile.recordVisit(userId);
        recycleHelper = new RecycleViewHelper(this, findViewById(R.id.list_rv), adapter = new FeedAdapter(this), new LinearLayoutManager(this),
                findViewById(R.id.list_srf), this);
        // The adapter is registered before the first refresh, so it receives events while the
        // first page loads.
        EventBus.getDefault().register(adapter);
        recycleHelper.onRefresh();
    }

    @Override
    protected void onDestroy() {
        // The adapter is unregistered before the base teardown.
        EventBus.getDefault().unregister(adapter);
        super.onDestroy();
    }

    /** Follows at once on screen; the request itself goes out a second later and its answer is not awaited. */
    private void toggleFollow() {
        // Statuses 1 and 2 both take the unfollow branch.
        if (followStatus == 0) {
            followPresenter.followWithDelay(userId);
            // Shown as followed at once, without waiting for the delayed request.
            showFollowStatus(1);
        } else {
            // Unfollowing goes straight through ApiClient rather than a presenter; success does
            // nothing, and an error only shows its message.
            ApiClient.getInstance().getService().unfollowUser(userId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ApiSubscriber<ResponseBody>() {
                        @Override
                        protected void onSuccess(ResponseBody data) {
                        }

                        @Override
                        protected void onError(HttpException e) {
                            showError(e.message);
                        }
                    });
            // The label drops to "follow" at once, whatever the request later answers.
            showFollowStatus(0);
        }
    }

    @Override
    public void showUser(PostUser user) {
        ((TextView) findViewById(R.id.profile_name_tv)).setText(user.name);
        ImageLoader.load(this, user.avatar_url, findViewById(R.id.profile_avatar_iv));
    }

    @Override
    public void showFeedImages(List<String> urls) {
        LinearLayout imagesLl = findViewById(R.id.profile_images_ll);
        // Old images are cleared first, so a second answer replaces the row instead of adding to
        // it.
        imagesLl.removeAllViews();
        // Each image is a square of this many pixels, with 8 pixels of right padding.
        int size = getResources().getDimensionPixelSize(R.dimen.profile_image_size);
        for (String url : urls) {
            ImageView image = new ImageView(this);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            image.setPadding(0, 0, 8, 0);
            imagesLl.addView(image, size, size);
            ImageLoader.load(this, url, image);
        }
    }

    @Override
    public void showFollowingCount(int count) {
        ((TextView) findViewById(R.id.profile_following_tv)).setText(getString(R.string.profile_following, count));
    }

    @Override
    public void showFollowerCount(int count) {
        ((TextView) findViewById(R.id.profile_followers_tv)).setText(getString(R.string.profile_followers, count));
    }

    @Override
    public void showFollowStatus(Integer status) {
        // A null status is treated as 0, not followed.
        followStatus = status == null ? 0 : status;
        followTv.setSelected(followStatus != 0);
        // Status 2 shows mutual, 0 shows follow, and any other value, e.g. 1 or 3, shows followed.
        followTv.setText(followStatus == 0 ? R.string.profile_follow : followStatus == 2 ? R.string.profile_mutual : R.string.profile_followed);
    }

    @Override
    public void showFollowStatus(int status) {
        // The int is boxed so that both overloads share one path.
        showFollowStatus(Integer.valueOf(status));
    }

    @Override
    public void showTags(List<TagChildren> tags) {
        List<String> names = new ArrayList<>();
        for (TagChildren tag : tags) {
            names.add(tag.name);
        }
        TextView tagsTv = findViewById(R.id.profile_tags_tv);
        // Names are joined with two spaces, e.g. ["a", "b"] gives "a  b"; the view is hidden when
        // there are none.
        tagsTv.setText(TextUtils.join("  ", names));
        tagsTv.setVisibility(names.isEmpty() ? View.GONE : View.VISIBLE);
    }

    @Override
    public void showItems(List<BaseModel> items) {
        // A page shorter than PAGE_SIZE marks the end, so the helper stops asking; a full page
        // allows more.
        recycleHelper.setLoadState(items.size() < RecycleViewHelper.PAGE_SIZE ? RecycleViewHelper.STATE_END : RecycleViewHelper.STATE_MORE);
        recycleHelper.setData(items);
    }

    /** A failed page ends the list's loading; every error is also shown. */
    @Override
    public void showError(String msg) {
        super.showError(msg);
        // Errors from report or unfollow only show their message unless a page is loading.
        if (recycleHelper.isLoading()) {
            recycleHelper.setLoadError(true);
        }
    }

    @Override
    public void onLoadError(String message) {
        // A failed page marks the list but shows no message here.
        recycleHelper.setLoadError(true);
    }

    @Override
    public void onLoadPage(int page, int pageSize) {
        // The page and size come straight from the helper.
        feedPresenter.loadFeeds(userId, page, pageSize);
    }
}
