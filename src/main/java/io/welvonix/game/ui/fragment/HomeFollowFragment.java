package io.welvonix.game.ui.fragment;

import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import io.welvonix.game.R;
import io.welvonix.game.model.entity.Channel;
import io.welvonix.game.model.entity.FeedInfo;
import io.welvonix.game.model.entity.PostUser;
import io.welvonix.game.model.event.TabTopEvent;
import io.welvonix.game.ui.base.BasePresenter;
import io.welvonix.game.ui.base.RV.RecycleViewHelper;
import io.welvonix.game.ui.presenter.FeedListPresenter;
import io.welvonix.game.ui.presenter.FollowPresenter;
import io.welvonix.game.view.FeedListView;
import io.welvonix.game.view.FollowUsersView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * The followed users' posts (FeedListPresenter.loadHomeFollows). While there are none, suggested
 * users (FollowPresenter) cover the list, checked, to be followed with one tap.
 */
public class HomeFollowFragment extends HomeChannelFragment implements FeedListView<List<FeedInfo>>, FollowUsersView {
    private View usersLl;
    private LinearLayout usersList;
    private FollowPresenter followPresenter;
    private int page;

    public static HomeFollowFragment newInstance(Channel channel) {
        return withChannel(new HomeFollowFragment(), channel);
    }

    @Override
    protected BasePresenter createPresenter() {
        return new FeedListPresenter(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home_follow;
    }

    @Override
    protected void initViews() {
        super.initViews();
        View root = getView();
        usersLl = root.findViewById(R.id.follow_users_ll);
        usersList = root.findViewById(R.id.follow_users_list);
        followPresenter = new FollowPresenter(this);
        root.findViewById(R.id.follow_users_btn).setOnClickListener(v -> {
            List<String> ids = new ArrayList<>();
            for (int i = 0; i < usersList.getChildCount(); i++) {
                CheckBox user = (CheckBox) usersList.getChildAt(i);
                if (user.isChecked()) {
                    ids.add((String) user.getTag());
                }
            }
            if (!ids.isEmpty()) {
                followPresenter.followUsers(ids, getActivity());
            }
        });
    }

    @Override
    public void onLoadPage(int page, int pageSize) {
        this.page = page;
        ((FeedListPresenter) presenter).loadHomeFollows(page, pageSize);
    }

    /** A short page is the last; an empty first page brings up the suggested users. */
    @Override
    public void showList(List<FeedInfo> feeds) {
        boolean noFollows = page == 1 && feeds.isEmpty();
        if (noFollows) {
            followPresenter.loadPostUsers();
        }
        setUsersShown(noFollows);
        helper.setFooterState(feeds.size() < RecycleViewHelper.PAGE_SIZE ? RecycleViewHelper.STATE_END : RecycleViewHelper.STATE_MORE);
        helper.setData(feeds);
    }

    @Override
    public void showError(String msg) {
        super.showError(msg);
        helper.setLoadError(true);
    }

    /** Those not followed yet come checked. */
    @Override
    public void showUsers(List<PostUser> users, List<String> followedIds) {
        usersList.removeAllViews();
        if (users != null) {
            for (PostUser user : users) {
                CheckBox row = new CheckBox(context);
                row.setText(user.name);
                row.setTag(user.id);
                row.setChecked(!followedIds.contains(user.id));
                usersList.addView(row);
            }
        }
    }

    @Override
    public void onFollowed() {
        setUsersShown(false);
        helper.onRefresh();
    }

    /** HomeFragment is told whether the suggestions are up (TabTopEvent show.follow.user). */
    private void setUsersShown(boolean show) {
        if ((usersLl.getVisibility() == View.VISIBLE) != show) {
            usersLl.setVisibility(show ? View.VISIBLE : View.GONE);
            TabTopEvent event = new TabTopEvent("io.welvonix.game.model.event.tab.top.show.follow.user");
            event.showUser = show;
            EventBus.getDefault().post(event);
        }
    }

    @Override
    public void onDestroy() {
        followPresenter.detachView();
        super.onDestroy();
    }
}
