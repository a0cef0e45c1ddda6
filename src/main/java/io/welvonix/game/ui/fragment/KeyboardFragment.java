/*
 * Builds the keyboard tab: a top banner, a tab strip over a ViewPager with one RecommendFragment
 * per cached channel, and entry points for switching input method, phrases, the user's keyboards
 * and creating a keyboard. initViews sizes the banner, builds the channel lists and pager in a
 * fixed order, then asks the BannerPresenter for banners. The presenter's results come back
 * through the BannerView callbacks: showBanners, onBannerLoadFailed, showUpdateCount, showDetail
 * and showDetailError. Creating a keyboard sends a JSON body through the presenter. A failure
 * whose message reports an existing keyboard opens a naming dialog that repeats the request, and
 * success opens the detail screen.
 */
package io.welvonix.game.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import io.welvonix.game.R;
import io.welvonix.game.cache.KeyboardCache;
import io.welvonix.game.app.GameApp;
import io.welvonix.game.view.BannerView;
import io.welvonix.game.model.entity.BannersDetailData;
import io.welvonix.game.model.entity.Channel;
import io.welvonix.game.model.entity.FuckingKeyboard.FKeyboardDetail;
import io.welvonix.game.model.entity.FuckingKeyboard.LuckyKeyboardInfo;
import io.welvonix.game.model.entity.post.CreateKeyboardBody;
import io.welvonix.game.model.event.AddFakeKeyboardEvent;
import io.welvonix.game.ui.presenter.BannerPresenter;
import io.welvonix.game.ui.UiHelper;
import io.welvonix.game.ui.activity.KeyBoardDetailActivity;
import io.welvonix.game.ui.activity.MyKeyboardActivity;
import io.welvonix.game.ui.activity.PhraseActivity;
import io.welvonix.game.ui.adapter.ChannelAdapter;
import io.welvonix.game.ui.base.BaseFragment;
import io.welvonix.game.ui.base.BasePresenter;
import io.welvonix.game.utils.CommonPagerIndicator;
import io.welvonix.game.utils.ContentCache;
import io.welvonix.game.utils.GlideImageLoader;
import io.welvonix.game.utils.PreferenceHelper;
import io.welvonix.game.utils.ScreenUtils;
import io.welvonix.game.utils.AnalyticsTracker;
import io.welvonix.game.utils.ToastUtils;
import io.welvonix.game.utils.FeedRouter;
import io.welvonix.game.utils.EventTracker;
import io.welvonix.game.utils.UserSession;
import io.welvonix.game.utils.CacheStore;
import io.welvonix.game.weight.AddKeyboardDialog;
import io.welvonix.game.weight.ScaleTransitionPagerTitleView;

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

public class KeyboardFragment extends BaseFragment implements OnBannerListener, BannerView {

    /**
     * channels and fragments are parallel lists: index i of fragments is the page for channel i,
     * and the tab strip and adapter both rely on that pairing.
     */
    private List<Channel> channels = new ArrayList<>();
    private List<BaseFragment> fragments = new ArrayList<>();
    /**
     * Replaced wholesale by showBanners; click positions from the banner widget are looked up in
     * whatever list is current.
     */
    private List<BannersDetailData> banners = new ArrayList<>();

    private ArrayList<LuckyKeyboardInfo> luckyKeyboards;

    private UiHelper uiHelper;
    /**
     * Holds the most recent retry dialog so that success or a further error can close it through
     * dismissDialog.
     */
    private AddKeyboardDialog addKeyboardDialog;
    /**
     * Preference key under which incrementNewKeyboardNum keeps its running count.
     */
    public static final String NEW_KEYBOARD_NUM_KEY = "new_keyboard_num";

    @Override
    protected BasePresenter createPresenter() {
        // The casts to BannerPresenter throughout this class depend on the presenter coming from
        // newBannerPresenter.
        return newBannerPresenter();
    }

    protected BannerPresenter newBannerPresenter() {
        return new BannerPresenter(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_keyboard;
    }

    @Override
    public void onEmptyData() {

    }

    @Override
    protected void initViews() {

        //横幅样式
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mBanner.getLayoutParams();
        // Keeps a 750:256 width-to-height ratio at full screen width, e.g. a 1080 px wide screen
        // gives 1080*256/750 = 368 px with integer division.
        lp.height = ScreenUtils.getScreenWidth(activity) * 256 / 750;
        lp.width = ScreenUtils.getScreenWidth(activity);
        mBanner.setLayoutParams(lp);

        mBanner.setIndicatorGravity(7);

        //初始化fragment及标签栏
        loadChannels();
        // Must run after loadChannels, since it makes one fragment per channel; setupTabIndicator
        // and the adapter then read both lists.
        createChannelFragments();
        setupTabIndicator();
        ChannelAdapter adapter = new ChannelAdapter(fragments, channels, getChildFragmentManager());
        mViewPager.setAdapter(adapter);
        // Keeps every channel page alive when switching tabs; with no cached channels the value is
        // 0, which ViewPager raises to its minimum of 1.
        mViewPager.setOffscreenPageLimit(channels.size());
        mViewPager.setCurrentItem(0);

        ((BannerPresenter)presenter).loadBanners();
    }

    @Override
    public void onBannerLoadFailed(String msg) {
        // The banner is hidden on failure, so the banner area takes no space.
        mBanner.setVisibility(View.GONE);
    }

    @Override
    public void showBanners(List<BannersDetailData> banners) {
        this.banners = banners;
        loadBanners();
    }

    @Override
    public void showUpdateCount(int count) {
        // INVISIBLE rather than GONE keeps the dot's space in the layout; onViewClicked reads this
        // visibility to decide whether to refresh.
        if (count > 0) {
            fragmentKeyboardKbUpdateIv.setVisibility(View.VISIBLE);
        } else {
            fragmentKeyboardKbUpdateIv.setVisibility(View.INVISIBLE);
        }
    }

    @Bind(R.id.keyboard_banner)
    public Banner mBanner;
    @Bind(R.id.vp_content)
    public ViewPager mViewPager;

    @Bind(R.id.tab_keyboard)
    MagicIndicator mTabKeyboard;

    @Bind(R.id.fragment_keyboard_kb_update_iv)
    ImageView fragmentKeyboardKbUpdateIv;


    // 加载banner
    private void loadBanners() {
        // 如果没有列表数据则隐藏 banner
        if (banners == null || banners.size() == 0) {
            // GONE removes the banner area entirely, whether the list is null or empty.
            mBanner.setVisibility(View.GONE);
            return;
        }

        mBanner.setVisibility(View.VISIBLE);


        // Only the url of each entry is passed to the widget, in list order, so a click position
        // maps back to the same index in banners.
        List<String> images = new ArrayList<>();
        for (int i = 0; i < banners.size(); i++) {
            images.add(banners.get(i).url);
        }
        //设置图片加载器
        mBanner.setImages(images)
                .setImageLoader(new GlideImageLoader())
                .setOnBannerListener(this)
                .setDelayTime(5000)
                .start();
    }

    @Override
    public void OnBannerClick(int position) {
        // The position comes from the banner widget. It is checked against the current list
        // because showBanners can replace the list with a shorter one.
        if (banners == null || banners.size() <= position) return;
        AnalyticsTracker.trackBannerClick(banners.get(position).id);
        // banner_type 0 opens the link and 1 opens the target id; any other value tracks the click
        // and does nothing else.
        if (banners.get(position).banner_type == 0) {
            String url = banners.get(position).link;
            FeedRouter.openLink(getContext(), url);
        } else if (banners.get(position).banner_type == 1) {
            FeedRouter.openTarget(getActivity(), banners.get(position).target_id, false);
        }
    }

    //加载频道
    private void loadChannels() {
        // Gson returns null when the stored string is null, so a missing cache leaves channels
        // empty and the pager with no pages.
        String channelsStr = CacheStore.get("io.welvonix.game.cache.keyboard.tab");
        Gson gson = new Gson();
        List<Channel> cacheChannels = gson.fromJson(channelsStr, new TypeToken<List<Channel>>() {}.getType());
        if (cacheChannels != null) {
            channels.addAll(cacheChannels);
        }
    }

    /**
    * 创建频道
     * **/
    private void createChannelFragments(){
        for (Channel channel:channels){
            RecommendFragment fragment =  RecommendFragment.newInstance(channel);
            fragments.add(fragment);

        }
    }

    //切换标签栏
    private void setupTabIndicator() {
        CommonNavigator commonNavigator = new CommonNavigator(activity);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // The tab count follows channels, matching the adapter's page count so tab i
                // selects page i.
                return channels.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                SimplePagerTitleView simplePagerTitleView = new ScaleTransitionPagerTitleView(context);
                simplePagerTitleView.setNormalColor(GameApp.getAppColor(R.color.global_text_gray));
                simplePagerTitleView.setSelectedColor(GameApp.getAppColor(R.color.global_text_black));
                simplePagerTitleView.setText(channels.get(index).name);
                simplePagerTitleView.setPadding(UIUtil.dip2px(context, 15), UIUtil.dip2px(context, 0),
                        UIUtil.dip2px(context, 10), UIUtil.dip2px(context, 0));
                simplePagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                simplePagerTitleView.getPaint().setFakeBoldText(true);
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // index is final and captured per title view, so each tab jumps to its own
                        // page; ViewPagerHelper.bind keeps the strip in sync when the page is
                        // swiped.
                        mViewPager.setCurrentItem(index);
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                CommonPagerIndicator indicator = new CommonPagerIndicator(context);
                indicator.setMode(CommonPagerIndicator.MODE_EXACTLY);
                indicator.setDrawableHeight(UIUtil.dip2px(context, 3));
                indicator.setDrawableWidth(UIUtil.dip2px(context, 15));
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(1.6f));
                indicator.setIndicatorDrawable(GameApp.getAppDrawable(R.drawable.bg_indicator_primary));
                return indicator;
            }
        });
        mTabKeyboard.setNavigator(commonNavigator);
        // Binding connects the indicator to pager scroll and selection events; the navigator must
        // be set before this call.
        ViewPagerHelper.bind(mTabKeyboard, mViewPager);
    }

    @OnClick(R.id.tv_keyboard_change)
    public void switchKeyboard() {
        AnalyticsTracker.trackInputMethodSwitch();
        boolean showed = false;
        InputMethodManager im = (InputMethodManager) ToastUtils.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        List<InputMethodInfo> lst = im.getEnabledInputMethodList();
        // Looks for an enabled input method whose package is this app's; when one is found the
        // system input method picker is shown, otherwise the input method settings screen is
        // opened.
        for (InputMethodInfo imi : lst) {
            String pkName = imi.getPackageName();
            if (ToastUtils.getContext().getPackageName().equals(pkName)) {
                ((InputMethodManager) ToastUtils.getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE)).showInputMethodPicker();
                showed = true;
            }
        }
        if (!showed) {
            Intent intent = new Intent(Settings.ACTION_INPUT_METHOD_SETTINGS);
            // FLAG_ACTIVITY_NEW_TASK is required when starting an activity from a context that is
            // not an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ToastUtils.getContext().startActivity(intent);
        }
    }

    @OnClick(R.id.tv_keyboard_phrase)
    public void startPhraseActivity() {
        AnalyticsTracker.trackPhraseClick();
        startActivity(new Intent(getContext(), PhraseActivity.class));
    }

    @Override
    protected void onUserVisibleChanged(boolean visible) {
        super.onUserVisibleChanged(visible);
        // Runs the same enabled-input-method check as switchKeyboard, and asks the user to add the
        // keyboard each time the tab becomes visible while it is still not enabled.
        if (visible) {
            Boolean showed = false;
            InputMethodManager im = (InputMethodManager) getActivity()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            List<InputMethodInfo> lst = im.getEnabledInputMethodList();
            for (InputMethodInfo imi : lst) {
                String pkName = imi.getPackageName();
                if (getActivity().getPackageName().equals(pkName)) {
                    showed = true;
                }
            }
            if (!showed) {
                showAddKeyboardDialog();
            }
        }

    }

    private void showAddKeyboardDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("去系统设置中添加键盘");
        // Not cancelable, so only the two buttons close it; the negative button has no listener
        // and just dismisses.
        builder.setCancelable(false);
        builder.setPositiveButton("添加", (dialog, which) -> {
            Intent intent = new Intent(Settings.ACTION_INPUT_METHOD_SETTINGS);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        });
        builder.setNegativeButton("关闭", null);
        builder.show();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAddFakeKeyboard(AddFakeKeyboardEvent event) {
        hasFakeKeyboard = true;
    }

    private boolean hasFakeKeyboard = false;
    @Override
    public void onResume() {
        super.onResume();
        // The update status is only requested with a non-empty access token, so logged-out users
        // never trigger that presenter call.
        if (!TextUtils.isEmpty(UserSession.getAccessToken())) {
            refreshUpdateStatus();
        }
    }

    private void refreshUpdateStatus() {
        ((BannerPresenter)presenter).refreshMyUpdateStatus();
    }

    private int incrementNewKeyboardNum() {
        // Reads the stored count (0 when absent), adds one, stores and returns it; the first call
        // stores and returns 1.
        int num = PreferenceHelper.getInt(NEW_KEYBOARD_NUM_KEY, 0) + 1;
        PreferenceHelper.putInt(NEW_KEYBOARD_NUM_KEY, num);
        return num;
    }


    private void createKeyboard(String kbID, String s) {
        // The loading indicator stays up until showDetail or showDetailError hides it.
        showLoading("正在努力创建，请稍候");
        // The body carries the fixed number 2, the display name, the keyboard id and the current
        // user id; kbID is also passed on its own, and both result callbacks receive a kbID.
        CreateKeyboardBody createKeyboardBody = new CreateKeyboardBody(2, s, kbID,
                UserSession.getUserId());
        ((BannerPresenter)presenter).createKeyboard(new Gson().toJson(createKeyboardBody), kbID);
    }

    @Override
    public void showDetail(FKeyboardDetail detail, String kbID) {
        // The detail JSON is cached under the detail's own id, which can differ from the kbID sent
        // in the request.
        ContentCache.getInstance(getContext()).put(detail.getId(), new Gson().toJson(detail));
        EventTracker.trackAddKeyboard(getContext(),
                detail.getId(),
                detail.getName(),
                detail.getDescription(),
                detail.getCombo()
        );
        Intent intent = new Intent(activity, KeyBoardDetailActivity.class);
        intent.putExtra("update_at", detail.getUpdated_at());
        intent.putExtra("got_detail", 0);
        intent.putExtra("edit_mode", true);

        KeyboardCache.save(detail);

        // Loading and any retry dialog are closed before the detail activity starts, so neither is
        // left over this screen.
        hideLoading();
        dismissDialog();
        // True only when the id equals the one the add-keyboard button sends.
        boolean isFakeKeyboard = "ffb8c510-3e20-439f-aece-cc8c9a7ea650".equals(kbID);
        AnalyticsTracker.trackKeyboardAdded(getContext(), isFakeKeyboard, kbID);
        // Posts the event type that onAddFakeKeyboard subscribes to on the main thread.
        EventBus.getDefault().post(new AddFakeKeyboardEvent(detail.getId(), detail.getName(), detail.getDescription()));
        activity.startActivity(intent);
    }

    //可能是已经存在
    @Override
    public void showDetailError(String msg, String kbID) {
        hideLoading();
        dismissDialog();
        // Only a message containing "已经存在" (already exists) leads to the naming dialog; a null or
        // empty message, or any other text, goes to the toast instead.
        if (!TextUtils.isEmpty(msg) && msg.contains("已经存在")) {

            // The dialog's callback supplies a new name and repeats createKeyboard's request with
            // the same kbID; a further failure comes back here and replaces addKeyboardDialog with
            // a new dialog.
            addKeyboardDialog = new AddKeyboardDialog(getContext(), s -> {
                showLoading("正在努力创建，请稍候");
                CreateKeyboardBody createKeyboardBody = new CreateKeyboardBody(2, s,
                        kbID, UserSession.getUserId());
                ((BannerPresenter)presenter).createKeyboard(new Gson().toJson(createKeyboardBody), kbID);
            });
            addKeyboardDialog.show();

        } else {
            ToastUtils.show(msg);
        }
    }

    private void dismissDialog(){
        // The dialog exists only after the error path has run, so the null check covers creations
        // that succeed the first time.
        if (addKeyboardDialog!=null && addKeyboardDialog.isShowing()){
            addKeyboardDialog.dismiss();
        }
    }

    @OnClick({R.id.fragment_keyboard_my_kb_rl, R.id.img_add_keyboard})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.fragment_keyboard_my_kb_rl:
                // The visible update dot means there are updates, so the status is refreshed
                // before opening the user's keyboards.
                if (fragmentKeyboardKbUpdateIv.getVisibility() == View.VISIBLE) {
                    ((BannerPresenter)presenter).refreshMyUpdateStatus();
                }
                startActivity(new Intent(getContext(), MyKeyboardActivity.class));
                break;
            case R.id.img_add_keyboard:
                // Creation is attempted only when checkLogin returns true; otherwise nothing else
                // happens here.
                if (UserSession.checkLogin(getContext())) {
                    createKeyboard("ffb8c510-3e20-439f-aece-cc8c9a7ea650", "我的键盘");
                }
                break;
            default:
                break;
        }
    }
}
