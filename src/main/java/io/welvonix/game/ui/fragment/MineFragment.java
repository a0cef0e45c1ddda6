package io.welvonix.game.ui.fragment;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.welvonix.game.R;
import io.welvonix.game.libs.image.ImageLoader;
import io.welvonix.game.model.entity.PostUser;
import io.welvonix.game.model.entity.tag.TagChildren;
import io.welvonix.game.ui.activity.MyGamesActivity;
import io.welvonix.game.ui.activity.ProfileEditActivity;
import io.welvonix.game.ui.activity.SplashActivity;
import io.welvonix.game.ui.activity.UserListActivity;
import io.welvonix.game.ui.base.BaseFragment;
import io.welvonix.game.ui.base.BasePresenter;
import io.welvonix.game.ui.presenter.DataPresenter;
import io.welvonix.game.ui.presenter.MinePresenter;
import io.welvonix.game.utils.UserSession;
import io.welvonix.game.view.DataView;
import io.welvonix.game.view.MineView;

import java.util.List;

/**
 * The mine tab: the signed-in user with unread notices, follow and fan counts, tags and recent
 * images (reloaded each time the tab is shown), the entries to the user's screens, and sign-out.
 */
public class MineFragment extends BaseFragment implements MineView, DataView {
    private ImageView avatarIv;
    private TextView nameTv;
    private TextView unreadTv;
    private TextView tagsTv;
    private TextView followTv;
    private TextView fanTv;
    private LinearLayout imagesLl;
    private DataPresenter dataPresenter;

    @Override
    protected BasePresenter createPresenter() {
        return new MinePresenter(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mine;
    }

    @Override
    protected void initViews() {
        View root = getView();
        avatarIv = root.findViewById(R.id.mine_avatar_iv);
        nameTv = root.findViewById(R.id.mine_name_tv);
        unreadTv = root.findViewById(R.id.mine_unread_tv);
        tagsTv = root.findViewById(R.id.mine_tags_tv);
        followTv = root.findViewById(R.id.mine_follow_tv);
        fanTv = root.findViewById(R.id.mine_fan_tv);
        imagesLl = root.findViewById(R.id.mine_images_ll);
        dataPresenter = new DataPresenter(this);
        followTv.setOnClickListener(v -> UserListActivity.open(context, UserListActivity.FOLLOWINGS));
        fanTv.setOnClickListener(v -> UserListActivity.open(context, UserListActivity.FANS));
        root.findViewById(R.id.mine_hot_tv).setOnClickListener(v -> UserListActivity.open(context, UserListActivity.HOT));
        root.findViewById(R.id.mine_recommend_tv).setOnClickListener(v -> UserListActivity.open(context, UserListActivity.RECOMMEND));
        root.findViewById(R.id.mine_collects_tv).setOnClickListener(v -> UserListActivity.open(context, UserListActivity.COLLECTS));
        root.findViewById(R.id.mine_comments_tv).setOnClickListener(v -> UserListActivity.open(context, UserListActivity.COMMENTS));
        root.findViewById(R.id.mine_edit_tv).setOnClickListener(v -> startActivity(new Intent(context, ProfileEditActivity.class)));
        root.findViewById(R.id.mine_games_tv).setOnClickListener(v -> startActivity(new Intent(context, MyGamesActivity.class)));
        root.findViewById(R.id.mine_sign_out_tv).setOnClickListener(v -> dataPresenter.clearSession());
    }

    /** Shown (first time, or back from another screen such as the profile editor): everything is loaded again. */
    @Override
    protected void onUserVisibleChanged(boolean visible) {
        String userId = UserSession.getUserId();
        if (!visible || TextUtils.isEmpty(userId)) {
            return;
        }
        MinePresenter minePresenter = (MinePresenter) presenter;
        minePresenter.loadUserInfo();
        minePresenter.loadUnreadNotice();
        minePresenter.loadCounts(userId);
        minePresenter.loadTags(userId);
        minePresenter.loadFeedImages(userId);
    }

    @Override
    public void showUser(PostUser user) {
        nameTv.setText(user.name);
        ImageLoader.load(context, user.avatar_url, avatarIv);
    }

    @Override
    public void showUnreadCount(int count) {
        unreadTv.setText(getString(R.string.mine_unread, count));
    }

    @Override
    public void showFollowCount(int count) {
        followTv.setText(getString(R.string.mine_follow, count));
    }

    @Override
    public void showFanCount(int count) {
        fanTv.setText(getString(R.string.mine_fan, count));
    }

    @Override
    public void showTags(List<TagChildren> tags) {
        StringBuilder names = new StringBuilder();
        for (TagChildren tag : tags) {
            names.append(tag.name).append("  ");
        }
        tagsTv.setText(names.toString().trim());
    }

    @Override
    public void showImages(List<String> urls) {
        imagesLl.removeAllViews();
        int size = getResources().getDimensionPixelSize(R.dimen.mine_image_size);
        for (String url : urls) {
            ImageView image = new ImageView(context);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imagesLl.addView(image, new LinearLayout.LayoutParams(size, size));
            ImageLoader.load(context, url, image);
        }
    }

    /** Signed out: back to an anonymous start, where the splash signs in anew. */
    @Override
    public void onSessionCleared() {
        UserSession.clear();
        startActivity(new Intent(context, SplashActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
    }

    @Override
    public void onDestroy() {
        dataPresenter.detachView();
        super.onDestroy();
    }
}
