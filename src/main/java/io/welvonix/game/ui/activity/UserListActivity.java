/*
 * Shows one paged list picked by an int type extra: followed users, fans, hot or recommended
 * users, collected posts, or the user's own comments. initContent reads the type, picks the title,
 * adapter and search box from it, registers for delete events and starts the first load. Each page
 * request from RecycleViewHelper goes to onLoadPage. A non-empty search query goes to
 * UserListPresenter; otherwise the type picks a FeedListPresenter call. Results come back through
 * showList or showUsers, and failures through showError, which leaves the footer in its retry
 * state.
 */
package io.welvonix.game.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import io.welvonix.game.R;
import io.welvonix.game.model.entity.Comment;
import io.welvonix.game.model.entity.PostUser;
import io.welvonix.game.model.event.DeleteEvent;
import io.welvonix.game.ui.adapter.FeedAdapter;
import io.welvonix.game.ui.adapter.UserAdapter;
import io.welvonix.game.ui.base.BaseActivity;
import io.welvonix.game.ui.base.BasePresenter;
import io.welvonix.game.ui.base.RV.BaseRVAdapter;
import io.welvonix.game.ui.base.RV.BaseRVHolder;
import io.welvonix.game.ui.base.RV.RecycleViewHelper;
import io.welvonix.game.ui.holder.MineCommentFeedHolder;
import io.welvonix.game.ui.presenter.FeedListPresenter;
import io.welvonix.game.ui.presenter.UserListPresenter;
import io.welvonix.game.utils.UserSession;
import io.welvonix.game.view.FeedListView;
import io.welvonix.game.view.UserListView;

import java.util.List;

/**
 * One paged list of the signed-in user's: the users they follow, their fans, hot or recommended
 * users (with a search box for any user), the posts they collected, or their comments.
 */
public class UserListActivity extends BaseActivity implements FeedListView<List>, UserListView, RecycleViewHelper.Callback {
    /**
     * The type constants below also index the mine_list_titles array in initContent, so their
     * order must match that array.
     */
    public static final String EXTRA_TYPE = "io.welvonix.game.ui.activity.user.list.type";
    public static final int FOLLOWINGS = 0;
    public static final int FANS = 1;
    public static final int HOT = 2;
    public static final int RECOMMEND = 3;
    public static final int COLLECTS = 4;
    public static final int COMMENTS = 5;
    private EditText searchEt;
    private RecycleViewHelper recycleHelper;
    private UserListPresenter userListPresenter;
    private int type;
    private FeedAdapter feedAdapter;

    /**
     * type is used as an index into the titles array, so it must lie within that array's bounds.
     */
    public static void open(Context context, int type) {
        context.startActivity(new Intent(context, UserListActivity.class).putExtra(EXTRA_TYPE, type));
    }

    @Override
    protected BasePresenter createPresenter() {
        return new FeedListPresenter(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.mine_search_list;
    }

    @Override
    public void initContent() {
        // An intent without the extra falls back to FOLLOWINGS.
        type = getIntent().getIntExtra(EXTRA_TYPE, FOLLOWINGS);
        setTitleBar(getResources().getStringArray(R.array.mine_list_titles)[type], "");
        userListPresenter = new UserListPresenter(this);
        bindPresenter(userListPresenter);
        searchEt = findViewById(R.id.mine_search_et);
        // Only the hot and recommended lists take a search; on the others the box is gone, so
        // query() stays empty and the type alone decides each load.
        searchEt.setVisibility(type == HOT || type == RECOMMEND ? View.VISIBLE : View.GONE);
        searchEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit restarts the list from its first page. recycleHelper is only assigned
                // below, which works because the watcher fires on later edits, not at
                // registration.
                recycleHelper.onRefresh();
            }
        });
        // newAdapter() branches on type, so type must be read before this line.
        recycleHelper = new RecycleViewHelper(this, findViewById(R.id.list_rv), newAdapter(), new LinearLayoutManager(this),
                findViewById(R.id.list_srf), this);
        // Needed for onDelete; onDestroy undoes it.
        EventBus.getDefault().register(this);
        recycleHelper.onRefresh();
    }

    private BaseRVAdapter newAdapter() {
        if (type == COLLECTS) {
            // The adapter is kept in a field so onDestroy can unregister it. While registered, its
            // rows follow share and collect events.
            EventBus.getDefault().register(feedAdapter = new FeedAdapter(this));
            return feedAdapter;
        }
        if (type == COMMENTS) {
            // Comment rows use MineCommentFeedHolder in an adapter made just for this list.
            return new BaseRVAdapter<Comment>(this) {
                @Override
                protected BaseRVHolder<Comment> createHolder(ViewGroup parent, int viewType) {
                    return new MineCommentFeedHolder(context, parent);
                }
            };
        }
        // Followings, fans, hot and recommended all show user rows.
        return new UserAdapter(this);
    }

    private String query() {
        return searchEt.getText().toString().trim();
    }

    @Override
    public void onLoadPage(int page, int pageSize) {
        // presenter comes from createPresenter, which always builds a FeedListPresenter, so this
        // cast holds.
        FeedListPresenter feedListPresenter = (FeedListPresenter) presenter;
        String userId = UserSession.getUserId();
        // A trimmed, non-empty query overrides the type. For example, typing "ab" on the hot list
        // pages through search results for "ab" instead of hot users.
        if (!query().isEmpty()) {
            userListPresenter.loadUserList(query(), page, pageSize);
            return;
        }
        switch (type) {
            case FOLLOWINGS:
                feedListPresenter.loadFollowings(userId, page, pageSize);
                break;
            case FANS:
                feedListPresenter.loadFans(userId, page, pageSize);
                break;
            case HOT:
                feedListPresenter.loadHotUsers(page, pageSize);
                break;
            case RECOMMEND:
                feedListPresenter.loadRecommendUsers(page, pageSize);
                break;
            case COLLECTS:
                feedListPresenter.loadCollects(page, pageSize);
                break;
            // Reached for COMMENTS and for any type value not listed above.
            default:
                feedListPresenter.loadComments(page, pageSize);
                break;
        }
    }

    /** A short page is the last. */
    @Override
    public void showList(List list) {
        // Fewer items than PAGE_SIZE ends the list. A full page keeps it open, so a last page of
        // exactly PAGE_SIZE items costs one more request, which then comes back short or empty.
        show(list, list.size() < RecycleViewHelper.PAGE_SIZE);
    }

    @Override
    public void showUsers(List<PostUser> users) {
        show(users, users.size() < RecycleViewHelper.PAGE_SIZE);
    }

    private void show(List list, boolean last) {
        // The footer state is set before the data.
        recycleHelper.setLoadState(last ? RecycleViewHelper.STATE_END : RecycleViewHelper.STATE_MORE);
        recycleHelper.setData(list);
    }

    /** A failed load ends in the footer's "tap to retry"; some loads fail without a message. */
    @Override
    public void showError(String msg) {
        // A null or empty message shows no error text; the footer retry state is still set.
        if (!TextUtils.isEmpty(msg)) {
            super.showError(msg);
        }
        recycleHelper.setLoadError(true);
    }

    @Override
    public void onLoadError(String message) {
        // Load errors reported by the helper take the same path as presenter errors.
        showError(message);
    }

    /** A comment deleted from its row (MineCommentFeedHolder): the list is loaded again. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDelete(DeleteEvent event) {
        // Only comment deletions reload the list; events with any other intent are ignored.
        if ("io.welvonix.game.model.event.delete.comment".equals(event.intent)) {
            recycleHelper.onRefresh();
        }
    }

    @Override
    protected void onDestroy() {
        // Both registrations are removed here, before the activity is torn down.
        EventBus.getDefault().unregister(this);
        if (feedAdapter != null) {
            EventBus.getDefault().unregister(feedAdapter);
        }
        super.onDestroy();
    }
}
