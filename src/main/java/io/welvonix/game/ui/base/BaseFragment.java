package io.welvonix.game.ui.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import butterknife.ButterKnife;

import io.welvonix.game.view.BaseView;

import java.lang.reflect.Method;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Base of the fragments. When the view is made: inflate getLayoutId(), bind it, register on
 * EventBus (if the class has @Subscribe methods), createPresenter, initViews, initData,
 * setupViewPager. The first time the fragment is the one shown (the current page of a pager, or
 * any fragment not in a pager) with its view made: initView, loadData, onLazyLoad.
 * onUserVisibleChanged tells each change of "resumed and shown".
 */
public abstract class BaseFragment extends Fragment implements BaseView {
    /**
     * Outlives the view: kept across onDestroyView, detached only in onDestroy.
     */
    protected BasePresenter presenter;
    protected Context context;
    protected Activity activity;
    private ProgressDialog loadingDialog;
    private boolean viewReady;
    private boolean lazyLoaded;
    private boolean resumed;
    private boolean userVisible;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        activity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        ButterKnife.bind(this, view);
        // Registered here and unregistered in onDestroyView, so each view lifetime registers once.
        if (hasSubscribers()) {
            EventBus.getDefault().register(this);
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A view made again after onDestroyView keeps the presenter it had.
        if (presenter == null) {
            presenter = createPresenter();
        }
        initViews();
        initData();
        setupViewPager();
        // Set only after the init steps, so a lazy load never runs before initViews and initData.
        viewReady = true;
        updateVisibility();
    }

    /** EventBus refuses to register a class without @Subscribe methods. */
    private boolean hasSubscribers() {
        // Walks from the concrete class up, stopping before BaseFragment, which has no
        // subscribers. Declared methods include private ones.
        for (Class<?> c = getClass(); c != BaseFragment.class; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                if (m.isAnnotationPresent(Subscribe.class)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // This hint may come before the view exists. viewReady is false then, so the lazy load
        // waits for onViewCreated.
        updateVisibility();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        updateVisibility();
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
        updateVisibility();
    }

    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
        updateVisibility();
    }

    private void updateVisibility() {
        // Shown means the view exists, it is the pager's current page (true outside a pager), and
        // it is not hidden.
        boolean shown = viewReady && getUserVisibleHint() && !isHidden();
        // Runs at most once per view lifetime; onDestroyView clears lazyLoaded.
        if (shown && !lazyLoaded) {
            lazyLoaded = true;
            initView();
            loadData();
            onLazyLoad();
        }
        // Fires only on a change. For example, shown and resumed gives true; onPause then gives
        // false once, not again on later calls.
        if (userVisible != (shown && resumed)) {
            userVisible = !userVisible;
            onUserVisibleChanged(userVisible);
        }
    }

    protected abstract BasePresenter createPresenter();

    protected abstract int getLayoutId();

    /** Right after the view is bound and the presenter made. */
    protected void initViews() {
    }

    public void initData() {
    }

    public void setupViewPager() {
    }

    /** Lazily, the first time the fragment is shown. */
    public void initView() {
    }

    /** Lazily, right after initView. */
    protected void loadData() {
    }

    /** Lazily, right after loadData. */
    public void onLazyLoad() {
    }

    protected void onUserVisibleChanged(boolean visible) {
    }

    public void onEmptyData() {
    }

    public void showLoading(String msg) {
        if (loadingDialog == null) {
            // Made on first use from the activity seen in onAttach, then reused.
            loadingDialog = new ProgressDialog(activity);
        }
        loadingDialog.setMessage(msg);
        loadingDialog.show();
    }

    public void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void showError(String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onDestroyView() {
        // the view is made anew when the fragment comes back (a pager page re-attached)
        viewReady = false;
        lazyLoaded = false;
        // Checked because registration happened only for classes with @Subscribe methods.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Detached only when the fragment itself ends, matching its presenter outliving the view.
        if (presenter != null) {
            presenter.detachView();
        }
        super.onDestroy();
    }
}
