/*
 * Builds the home screen: a row of channel tabs over a pager of feed pages, plus a floating panel
 * of game shortcuts and buttons that open the image-post screen. Channels come from two fixed
 * entries followed by a list cached as JSON. Each channel gets one page fragment, and the tab
 * navigator and pager adapter are built from those same two parallel lists, so index N means the
 * same channel everywhere. EventBus events switch or refresh the current tab, reload the game list
 * and toggle the publish button. Game data arrives through the GameListView callback and is kept
 * in a local list that the shortcut buttons search by game name.
 */
package io.welvonix.game.ui.fragment;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.OnClick;

import cn.jzvd.JZVideoPlayer;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.luck.picture.lib.permissions.Permission;
import com.luck.picture.lib.permissions.RxPermissions;
import com.luck.picture.lib.widget.PhotoPopupWindow;

import io.welvonix.game.R;
import io.welvonix.game.app.GameApp;
import io.welvonix.game.cache.KeyboardCache;
import io.welvonix.game.model.entity.Channel;
import io.welvonix.game.model.entity.GameInfo;
import io.welvonix.game.model.event.GameEvent;
import io.welvonix.game.model.event.PublishEvent;
import io.welvonix.game.model.event.TabBottomEvent;
import io.welvonix.game.model.event.TabTopEvent;
import io.welvonix.game.ui.activity.PostImageActivity;
import io.welvonix.game.ui.adapter.ChannelAdapter;
import io.welvonix.game.ui.base.BaseFragment;
import io.welvonix.game.ui.base.BasePresenter;
import io.welvonix.game.ui.presenter.GameListPresenter;
import io.welvonix.game.ui.view.video.VideoPlayerHelper;
import io.welvonix.game.utils.AnalyticsTracker;
import io.welvonix.game.utils.CommonPagerIndicator;
import io.welvonix.game.utils.CacheStore;
import io.welvonix.game.utils.FeedRouter;
import io.welvonix.game.utils.ToastUtils;
import io.welvonix.game.utils.UserSession;
import io.welvonix.game.view.GameListView;
import io.welvonix.game.weight.ScaleTransitionPagerTitleView;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeFragment extends BaseFragment implements PhotoPopupWindow.OnItemClickListener, GameListView {

    @Bind(R.id.tab_main_mi)
    MagicIndicator tabMainMi;
    @Bind(R.id.vp_content)
    ViewPager mVpContent;
    @Bind(R.id.iv_operation)
    ImageView topPublishIv;
    @Bind(R.id.container_tab_rl)
    RelativeLayout containerTabRl;
    @Bind(R.id.publish_post_iv)
    ImageView publishPostIv;
    @Bind(R.id.home_root_view)
    ViewGroup homeRootView;

    /**
     * Channel list in tab order; fragments below is filled from it in the same order, so both
     * lists must stay the same length and aligned by index.
     */
    private List<Channel> channels = new ArrayList<>();
    private List<BaseFragment> fragments = new ArrayList<>();

    //游戏添加相关的ui
    @Bind(R.id.iv_add_game)
    View mAddGame;
    @Bind(R.id.layout_float_add)
    View mLayoutAddGame;
    @Bind(R.id.layout_game_binder)
    View mLayoutGameBinder;
    @Bind(R.id.iv_add_nongyao)
    View mAddNongyao;
    @Bind(R.id.iv_add_huangye)
    View mAddHuangye;
    @Bind(R.id.iv_add_cancel)
    View mAddcancel;

    //游戏信息
    private List<GameInfo> gameInfos = new ArrayList<>();

    /**
     * Index of the selected pager page, kept up to date by the page-change listener and read by
     * updatePublishButton.
     */
    private int currentPosition;
    /**
     * Set from a TabTopEvent; together with currentPosition 0 it hides the bottom publish button.
     */
    private boolean showFollowUser;

    Intent postIntent;

    @Override
    protected BasePresenter createPresenter() {
        // The presenter is built through a separate overridable method so the cast to
        // GameListPresenter used by the click and event handlers always holds for this class.
        return createHomePresenter();
    }

    protected GameListPresenter createHomePresenter() {
        return new GameListPresenter(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home;
    }

    @Override
    public void initData() {
        // Channels must be built before fragments, because initFragments creates one page per
        // channel.
        initChannels();
        initFragments();
        hideGameBinder();
    }

    /**
     * 隐藏游戏绑定的ui
     */
    private void hideGameBinder() {
        mLayoutGameBinder.setVisibility(View.GONE);
    }

    private void initChannels() {
        //关注
        Channel followedChannel = new Channel();
        followedChannel.name = "关注";
        followedChannel.id = "关注";
        channels.add(followedChannel);

        //推荐
        Channel recommendChannel = new Channel();
        recommendChannel.name = "推荐";
        recommendChannel.id = "";
        channels.add(recommendChannel);

        // Further channels are appended from a cached JSON array; when the parse gives null, only
        // the two fixed channels remain.
        String tabChannel = CacheStore.get("io.welvonix.game.cache.tab");
        List<Channel> tabs = new Gson().fromJson(tabChannel, new TypeToken<List<Channel>>() {
        }.getType());
        if (tabs != null) {
            channels.addAll(tabs);
        }
    }

    /**
     * Chooses the page type by channel name, not id: the second fixed channel gets a feed list
     * with type 0, the first gets the follow page, and every cached channel gets a feed list with
     * type 1. A cached channel that reuses either fixed name would get that fixed page type.
     */
    private void initFragments() {
        for (Channel channel : channels) {
            if (channel.name.equals("推荐")) {
                fragments.add(FeedListFragment.newInstance(0, channel));
            } else if (channel.name.equals("关注")) {
                fragments.add(HomeFollowFragment.newInstance(channel));
            } else {
                fragments.add(FeedListFragment.newInstance(1, channel));
            }
        }
    }

    @Override
    public void setupViewPager() {
        setupIndicator();
        ChannelAdapter adapter = new ChannelAdapter(fragments, channels, getChildFragmentManager());
        mVpContent.setAdapter(adapter);
        // The limit equals the channel count, so every page stays alive once created; with 5
        // channels all 5 fragments are kept instead of being destroyed while swiping.
        mVpContent.setOffscreenPageLimit(channels.size());
        mVpContent.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Stored before updatePublishButton runs, because that method reads
                // currentPosition.
                currentPosition = position;
                updatePublishButton();

                //神策埋点对应的topbar
                if (position == 0) {
                    KeyboardCache.track("followed_topbar");
                } else if (position == 1) {
                    KeyboardCache.track("recommend_topbar");
                } else {
                    String sensors_key = channels.get(position).sensors_key;
                    if (!TextUtils.isEmpty(sensors_key)) {
                        KeyboardCache.track(sensors_key);
                    }
                }
                // Any playing video is stopped and released on every page switch, so playback does
                // not continue on a page that is no longer shown.
                VideoPlayerHelper.stop();
                JZVideoPlayer.releaseAllVideos();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Opens on the second fixed channel rather than the first page; as the listener is already
        // attached, this also fires the tracking and button update for position 1.
        mVpContent.setCurrentItem(1);
    }

    /**
     * Creates the tab strip; it is bound to the same pager, so swiping and tapping stay in sync
     * through ViewPagerHelper.
     */
    private void setupIndicator() {
        CommonNavigator navigator = new CommonNavigator(context);
        //设置适配器, 内部实现IPagerIndicator和IPagerTitleView的生成
        navigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return channels.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int position) {
                // 在里面进行ui和颜色的定制
                SimplePagerTitleView simplePagerTitleView = new ScaleTransitionPagerTitleView(context);
                simplePagerTitleView.setNormalColor(GameApp.getAppColor(R.color.global_text_gray));
                simplePagerTitleView.setSelectedColor(GameApp.getAppColor(R.color.global_text_black));
                simplePagerTitleView.setText(channels.get(position).name);
                // 9dp of left and right padding around each title; the vertical padding is zero.
                simplePagerTitleView.setPadding(UIUtil.dip2px(context, 9), UIUtil.dip2px(context, 0), UIUtil.dip2px(context, 9), UIUtil.dip2px(context, 0));
                simplePagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                simplePagerTitleView.getPaint().setFakeBoldText(true);

                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping the tab that is already selected posts a TabTopEvent carrying
                        // that channel's id, which the page can use to scroll to the top or
                        // reload. The following setCurrentItem then changes nothing.
                        if (position == mVpContent.getCurrentItem()){
                            TabTopEvent event = new TabTopEvent("io.welvonix.game.model.event.feed.fresh.event.load.top.event");
                            event.tabId = channels.get(position).id;
                            EventBus.getDefault().post(event);
                        }
                        mVpContent.setCurrentItem(position);
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                CommonPagerIndicator indicator = new CommonPagerIndicator(context);
                // MODE_EXACTLY draws the indicator at the fixed 15dp by 3dp size set below, not
                // stretched to the title width.
                indicator.setMode(CommonPagerIndicator.MODE_EXACTLY);
                indicator.setDrawableHeight(UIUtil.dip2px(context, 3));
                indicator.setDrawableWidth(UIUtil.dip2px(context,15));
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(1.6f));
                indicator.setIndicatorDrawable(GameApp.getAppDrawable(R.drawable.bg_indicator_primary));
                return indicator;
            }
        });

        tabMainMi.setNavigator(navigator);
        ViewPagerHelper.bind(tabMainMi, mVpContent);

        LinearLayout titleContainer = navigator.getTitleContainer();
        // A divider is inserted only between titles, not before the first or after the last.
        titleContainer.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        // A bare ColorDrawable has a transparent color, so the divider acts as a 40dp gap, set
        // through its intrinsic width.
        titleContainer.setDividerDrawable(new ColorDrawable() {
            @Override
            public int getIntrinsicWidth() {
                return UIUtil.dip2px(getContext(), 40);
            }
        });
    }

    @Override
    public void onLazyLoad() {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPublishEvent(PublishEvent event) {
        // All three publish intents move the pager to index 1, the second fixed channel, so the
        // user sees the feed page after posting.
        switch (event.intent) {
            case "io.welvonix.game.model.event.publish.feed":
            case "io.welvonix.game.model.event.publish.keyboard":
            case "io.welvonix.game.model.event.publish.feed.upload.start":
                mVpContent.setCurrentItem(1);
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventTabBottom(TabBottomEvent event) {
        switch (event.intent) {
            case TabBottomEvent.HOME_CHOOSE_REFRESH:
                // Only the selected page's channel is refreshed; the size check keeps channels.get
                // from going out of range when the pager index is past the list.
                int currentItem = mVpContent.getCurrentItem();
                if (channels != null && channels.size() - 1 >= currentItem) {
                    // Forwards the bottom-tab reselect as a refresh request tagged with the
                    // channel, so pages can tell whether the request is theirs.
                    TabBottomEvent refreshEvent = new TabBottomEvent(TabBottomEvent.HOME_REQUEST_REFRESH);
                    refreshEvent.channel = channels.get(currentItem);
                    EventBus.getDefault().post(refreshEvent);
                }
                break;
        }
    }

    @OnClick({R.id.iv_add_cancel, R.id.iv_add_game, R.id.iv_add_huangye, R.id.iv_add_nongyao, R.id.iv_operation, R.id.publish_post_iv})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_add_game:
                //加载游戏
                if (gameInfos == null || gameInfos.size() == 0) {
                    ((GameListPresenter) presenter).loadGames();
                }

                // Toggles the floating panel. A view in INVISIBLE state matches neither branch and
                // is left as it is.
                int visibility = mLayoutAddGame.getVisibility();
                if (visibility == View.GONE) {
                    showAddGameLayout();
                } else if (visibility == View.VISIBLE) {
                    hideAddGameLayout();
                }
                //埋点，点击游戏配置的+按钮
                AnalyticsTracker.trackAddGameClick(getContext(), "cp");
                break;
            case R.id.iv_add_nongyao:
                // Runs only after the login check passes. It looks for the first loaded game whose
                // name matches the literal and skips entries with missing game data.
                if (UserSession.checkLogin(getContext())) {
                    boolean isFind = false;
                    if (gameInfos != null && gameInfos.size() > 0) {
                        for (int i = 0; i < gameInfos.size(); i++) {
                            GameInfo info = gameInfos.get(i);
                            if (info == null || info.game == null || info.game.name == null)
                                continue;
                            if (info.game.name.equals("王者荣耀")) {
                                isFind = true;
                                // A game without an id or without stats opens the game page with
                                // mode 3; otherwise its share_url opens in a web page and the
                                // record-open event is tracked.
                                if (TextUtils.isEmpty(info.id) || info.game_stats == null || info.game_stats.size() <= 0) {
                                    FeedRouter.openGame(getContext(), info, 3);
                                } else {
                                    FeedRouter.openWeb(getContext(), info.share_url, info.game.name);
                                    //从王者荣耀打开战绩
                                    AnalyticsTracker.trackGameRecordOpen(getContext(), "wangzherongyao");
                                }
                                // Stops at the first match, so duplicate entries with the same
                                // name are ignored.
                                break;
                            }
                        }
                    }
                    // When no entry matches, including when the list is empty, nothing opens; the
                    // game list is reloaded instead, and a later tap can find the game.
                    if (!isFind) {
                        ((GameListPresenter) presenter).loadGames();
                    }
                }
                break;
            case R.id.iv_add_huangye:
                // Same flow as the previous case, matched against the other game-name literal and
                // tracked under its own key.
                if (UserSession.checkLogin(getContext())) {
                    boolean isFind = false;
                    if (gameInfos != null && gameInfos.size() > 0) {
                        for (int i = 0; i < gameInfos.size(); i++) {
                            GameInfo info = gameInfos.get(i);
                            if (info == null || info.game == null || info.game.name == null)
                                continue;
                            if (info.game.name.equals("荒野行动")) {
                                isFind = true;
                                if (TextUtils.isEmpty(info.id) || info.game_stats == null || info.game_stats.size() <= 0) {
                                    FeedRouter.openGame(getContext(), info, 3);
                                } else {
                                    FeedRouter.openWeb(getContext(), info.share_url, info.game.name);
                                    //从荒野行动打开战绩
                                    AnalyticsTracker.trackGameRecordOpen(getContext(),"huangyexingdong");
                                }
                                break;
                            }
                        }
                    }
                    if (!isFind) {
                        ((GameListPresenter) presenter).loadGames();
                    }
                }
                break;
            case R.id.iv_add_cancel:
                hideAddGameLayout();
                break;
            // The top operation icon and the bottom publish button both go through the same
            // permission check.
            case R.id.iv_operation: {
                openPostImage();
                break;
            }
            case R.id.publish_post_iv:
                openPostImage();
                break;
        }
    }

    private void openPostImage() {

        RxPermissions rxPermissions = new RxPermissions(getActivity());
        // requestEach emits one Permission result per requested permission, so two booleans reach
        // the reduce step.
        rxPermissions.requestEach(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
                .flatMap(new Function<Permission, Observable<Boolean>>() {
                    @Override
                    public Observable<Boolean> apply(Permission permission) {
                        return Observable.just(permission.granted);
                    }
                })
                .reduce(new BiFunction<Boolean, Boolean, Boolean>() {
                    @Override
                    public Boolean apply(Boolean grantedSoFar, Boolean grantedNext) {
                        // Combines the results with AND, so storage and camera must both be
                        // granted; any one denial gives false and leads to the toast.
                        return grantedSoFar && grantedNext;
                    }
                })
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean allGranted) {
                        if (allGranted) {
                            // Extra value 1 tells PostImageActivity which mode to open in;
                            // onItemClick uses 2 and 3 for the same key.
                            postIntent = new Intent(getContext(), PostImageActivity.class);
                            postIntent.putExtra("io.welvonix.game.open.next.type", 1);
                            getContext().startActivity(postIntent);
                        } else {
                            ToastUtils.show("获取相机权限被拒绝");
                        }
                    }
                });

        // Runs as soon as the request starts, outside the subscriber, so the click is tracked
        // whether or not permissions are granted.
        AnalyticsTracker.trackPublishClick(getContext());
    }

    private void hideAddGameLayout() {
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.float_out);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The panel is set GONE only after the out-animation finishes, so it stays visible
                // while it animates away.
                mLayoutAddGame.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        mLayoutAddGame.startAnimation(animation);
    }

    private void showAddGameLayout() {
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.float_in);
        // The in-animation starts before the view becomes visible; both happen in the same frame,
        // so no hidden state shows.
        mLayoutAddGame.startAnimation(animation);
        mLayoutAddGame.setVisibility(View.VISIBLE);
    }


    @Override
    public void showGames(List<GameInfo> gameInfos) {
        // Replaces the contents while keeping the same list instance, which the click handlers
        // read.
        if (this.gameInfos.size() > 0)
            this.gameInfos.clear();
        this.gameInfos.addAll(gameInfos);
    }

    @Override
    public void showToast(String msg) {
        ToastUtils.show(msg);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventGame(GameEvent event) {
        // Every one of these game intents leads to a full reload through the presenter; showGames
        // then replaces the local list.
        switch (event.intent) {
            case "io.welvonix.game.model.event.GameEvent.addGameSuccess":
                //添加游戏成功去刷新当前游戏列表
                ((GameListPresenter) presenter).loadGames();
                break;
            case "io.welvonix.game.model.event.GameEvent.updateGameSuccess":
            case "io.welvonix.game.model.event.GameEvent.gameListFresh":
                ((GameListPresenter) presenter).loadGames();
                break;
            case "io.welvonix.game.model.event.GameEvent.delGameSuccess":
                //删除游戏成功去刷新列表
                ((GameListPresenter) presenter).loadGames();
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventTab(TabTopEvent event) {
        switch (event.intent) {
            // Only the show-follow-user intent is handled; the flag is stored and applied to the
            // button at once.
            case "io.welvonix.game.model.event.tab.top.show.follow.user":
                this.showFollowUser = event.showUser;
                updatePublishButton();
                break;
        }
    }


    private void updatePublishButton() {
        // The button is hidden only on page 0 while showFollowUser is true; every other page or
        // flag state shows it.
        if (currentPosition == 0 && showFollowUser) {
            publishPostIv.setVisibility(View.GONE);
        } else {
            publishPostIv.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onItemClick(int position) {
        Intent intent = new Intent(getActivity(), PostImageActivity.class);
        // Popup item 0 opens the post screen in mode 2; any other item opens it in mode 3.
        intent.putExtra("io.welvonix.game.open.next.type", position == 0 ? 2 : 3);
        startActivity(intent);
    }
}
