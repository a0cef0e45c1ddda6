/*
 * Shows one channel's keyboards page by page through RecycleViewHelper and
 * ChannelKeyboardPresenter. BaseFragment's lazy hooks build the adapter and helper in initView and
 * start page 1 in loadData, so nothing loads until the page is first shown. Each page the
 * presenter returns is converted to LuckyKeyboardInfo rows and handed to the helper, and paging
 * ends when a page comes back shorter than PAGE_SIZE. Download events are acted on only while this
 * fragment is resumed and on screen.
 */
package io.welvonix.game.ui.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.welvonix.game.R;
import io.welvonix.game.api.ApiSubscriber;
import io.welvonix.game.api.HttpException;
import io.welvonix.game.app.GameApp;
import io.welvonix.game.model.entity.Channel;
import io.welvonix.game.model.entity.FuckingKeyboard.FKeyboardDetail;
import io.welvonix.game.model.entity.FuckingKeyboard.KeyboardInfo;
import io.welvonix.game.model.entity.FuckingKeyboard.LuckyKeyboardInfo;
import io.welvonix.game.model.event.DownloadKeyboardEvent;
import io.welvonix.game.ui.UiHelper;
import io.welvonix.game.ui.adapter.KeyboardAdapter;
import io.welvonix.game.ui.base.BaseFragment;
import io.welvonix.game.ui.base.BasePresenter;
import io.welvonix.game.ui.base.RV.RecycleViewHelper;
import io.welvonix.game.ui.presenter.ChannelKeyboardPresenter;
import io.welvonix.game.utils.ToastUtils;
import io.welvonix.game.view.ChannelKeyboardView;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/** One keyboard-store channel: its keyboards page by page; a row's download adds it to my keyboards. */
public class RecommendFragment extends BaseFragment implements ChannelKeyboardView, RecycleViewHelper.OnLoadListener {
    /**
     * Argument key under which newInstance stores the Channel and createPresenter reads it back.
     */
    private static final String CHANNEL = "channel";

    private KeyboardAdapter adapter;
    private RecycleViewHelper recycleViewHelper;
    /**
     * Follows onUserVisibleChanged: true only while the fragment is resumed and the shown page.
     */
    private boolean shown;

    public static RecommendFragment newInstance(Channel channel) {
        RecommendFragment fragment = new RecommendFragment();
        Bundle args = new Bundle();
        args.putSerializable(CHANNEL, channel);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected BasePresenter createPresenter() {
        // Runs in onViewCreated, before any lazy hook, so the presenter exists when loadPage is
        // first called; the arguments must come from newInstance.
        return new ChannelKeyboardPresenter(this, (Channel) getArguments().getSerializable(CHANNEL));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_my_keyboard;
    }

    @Override
    public void initView() {
        // Built in the lazy hook, so adapter and helper exist only once the page has been shown;
        // loadData, which needs them, runs right after.
        adapter = new KeyboardAdapter(getContext());
        recycleViewHelper = new RecycleViewHelper(getContext(), getView().findViewById(R.id.list_rv), adapter,
                new LinearLayoutManager(getContext()), getView().findViewById(R.id.list_srf), this);
    }

    @Override
    protected void loadData() {
        // onRefresh resets the paging to STATE_MORE, turns on the spinner and asks loadPage for
        // page 1 with size 20.
        recycleViewHelper.onRefresh();
    }

    @Override
    public void loadPage(int page, int pageSize) {
        // the store lists keyboard types 0 and 1 of the channel's tab
        ((ChannelKeyboardPresenter) presenter).loadKeyboards(0, page, pageSize);
    }

    @Override
    public void showKeyboards(List<KeyboardInfo> keyboards) {
        // KeyboardHolder binds LuckyKeyboardInfo
        List<LuckyKeyboardInfo> rows = new Gson().fromJson(new Gson().toJson(keyboards), new TypeToken<List<LuckyKeyboardInfo>>() {}.getType());
        recycleViewHelper.setData(rows);
        // With PAGE_SIZE 20, a page of 20 rows keeps STATE_MORE so reaching the end asks for the
        // next page; 7 rows sets STATE_END and the footer says no more. An empty first page also
        // sets STATE_END, but the footer shows EMPTY since the list is empty.
        recycleViewHelper.setFooterState(rows.size() < RecycleViewHelper.PAGE_SIZE ? RecycleViewHelper.STATE_END : RecycleViewHelper.STATE_MORE);
    }

    @Override
    public void showError(String msg) {
        super.showError(msg);
        // Ends the running load and marks it failed, so the footer offers to load the same page
        // again when tapped.
        recycleViewHelper.setLoadError(true);
    }

    @Override
    public void onLoadFailed(String msg) {
        // Sends helper failures through showError, so they both toast and set the failed footer.
        showError(msg);
    }

    @Override
    protected void onUserVisibleChanged(boolean visible) {
        shown = visible;
    }

    /** Every channel page hears the row's event; the one on screen adds the keyboard. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDownloadKeyboard(DownloadKeyboardEvent event) {
        // Channel pages that are not current, or are paused, drop the event here.
        if (!shown) {
            return;
        }
        // Either outcome binds every row again after the download attempt.
        UiHelper.downloadKeyboard(getContext(), event.id).subscribe(new ApiSubscriber<FKeyboardDetail>() {
            @Override
            protected void onSuccess(FKeyboardDetail detail) {
                ToastUtils.show(GameApp.getResString(R.string.keyboardtab_downloaded));
                adapter.notifyDataSetChanged();
            }

            @Override
            protected void onError(HttpException e) {
                ToastUtils.showErrorToast(e.message);
                adapter.notifyDataSetChanged();
            }
        });
    }
}
