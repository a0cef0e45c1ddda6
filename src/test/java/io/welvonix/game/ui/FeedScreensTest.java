/*
 * Robolectric tests exercise a feed row, the post detail screen, the collects list and sharing
 * against the test server, then check both the views and what the api client reads back. feedRow
 * binds one fetched post into a FeedAdapter list, openPost goes through FeedRouter and builds the
 * activity it started, and shows scans a list's rows for text. Results that arrive asynchronously
 * are polled with await, and local like and collect state is read from LikeCache and CollectCache.
 * The failure cases delete the post or stop the server first, then check that the local change is
 * undone.
 */
package io.welvonix.game.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.DialogFragment;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.umeng.socialize.bean.SHARE_MEDIA;

import io.welvonix.game.R;
import io.welvonix.game.TestSupport;
import io.welvonix.game.api.ApiEncoder;
import io.welvonix.game.model.entity.FeedInfo;
import io.welvonix.game.model.entity.post.PostBody;
import io.welvonix.game.model.entity.post.PostLikeBody;
import io.welvonix.game.ui.activity.FeedDetailActivity;
import io.welvonix.game.ui.activity.UserListActivity;
import io.welvonix.game.ui.adapter.FeedAdapter;
import io.welvonix.game.ui.base.RV.RecycleViewHelper;
import io.welvonix.game.utils.CollectCache;
import io.welvonix.game.utils.FeedRouter;
import io.welvonix.game.utils.LikeCache;
import io.welvonix.game.utils.ShareUtils;
import io.welvonix.game.weight.PraiseView;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** Feed rows, a post's detail and sharing, against the server stand-in, as a new guest. */
@RunWith(RobolectricTestRunner.class)
public class FeedScreensTest extends TestSupport {
    @Test
    public void likeTappedInFeedRowCountsAndReachesServer() throws Exception {
        // The row starts at a count of 1 and is not liked by this guest, so one tap should show 2.
        RecyclerView list = feedRow("702");
        PraiseView praise = list.findViewById(R.id.praise_pv);
        assertEquals("1", praise.getText().toString());

        praise.performClick();

        // The count and LikeCache change as soon as the row is tapped, while the server's liked
        // flag has to be awaited.
        assertEquals("2", praise.getText().toString());
        assertTrue(LikeCache.isLiked("702"));
        await(() -> api.getPost("702").toBlocking().single().liked);

        // a second tap takes the like back
        praise.performClick();

        assertEquals("1", praise.getText().toString());
        assertFalse(LikeCache.isLiked("702"));
        await(() -> !api.getPost("702").toBlocking().single().liked);
    }

    @Test
    public void voteCastFromFeedRowShowsItsCount() throws Exception {
        RecyclerView list = feedRow("703");
        ViewGroup votes = list.findViewById(R.id.vote_ll);

        // Index 2 of vote_ll holds the option labelled 新皮肤; after the vote its text gains the
        // count, and index 3 shows the number of voters.
        votes.getChildAt(2).performClick();

        await(() -> ((TextView) votes.getChildAt(2)).getText().toString().equals("新皮肤  1票"));
        assertEquals("3 人参与投票", ((TextView) votes.getChildAt(3)).getText().toString());
        // The server marks the option at the same index, 2, as voted.
        assertTrue(api.getPostOptions("703").toBlocking().single().get(2).voted);
    }

    @Test
    public void commentSentFromDetailAppearsInIt() throws Exception {
        FeedDetailActivity detail = openPost("702");
        ViewGroup list = detail.findViewById(R.id.feedcore_detail_list);
        // Comment rows end with the comment after a colon, so shows matches on the end of the
        // text; waiting for an existing comment makes sure the list has loaded before sending.
        await(() -> shows(list, "：我来！打野位给我。"));

        ((EditText) detail.findViewById(R.id.feedcore_detail_input)).setText("算我一个");
        detail.findViewById(R.id.feedcore_detail_send).performClick();

        await(() -> shows(list, "：算我一个"));
    }

    @Test
    public void failedLikeIsDroppedFromLikeCache() throws Exception {
        // A new post is created so it can be deleted on the server without changing post 702.
        FeedInfo post = api.createPost(ApiEncoder.encode(new PostBody("马上删掉", null, (String) null))).toBlocking().single();
        FeedDetailActivity detail = openPost(post.id);
        PraiseView praise = detail.findViewById(R.id.feedcore_detail_praise);
        // A non-empty praise count shows that the detail has loaded.
        await(() -> praise.getText().length() > 0);
        // With the post deleted on the server, the like request that follows has to fail.
        api.deletePost(post.id).toBlocking().single();

        praise.performClick();

        // The like is recorded locally at once and then removed from LikeCache after the request
        // fails.
        assertTrue(LikeCache.isLiked(post.id));
        await(() -> !LikeCache.isLiked(post.id));
    }

    @Test
    public void likeTakenBackInDetailReachesServer() throws Exception {
        // The like is made on the server before the detail opens, so the detail must show it as
        // selected.
        api.likePost(ApiEncoder.encode(new PostLikeBody("post", "702"))).toBlocking().single();
        FeedDetailActivity detail = openPost("702");
        PraiseView praise = detail.findViewById(R.id.feedcore_detail_praise);
        await(() -> praise.isSelected());

        praise.performClick();

        await(() -> !api.getPost("702").toBlocking().single().liked);
        assertFalse(LikeCache.isLiked("702"));
    }

    @Test
    public void failedCollectInDetailLeavesThePostNotCollected() throws Exception {
        FeedDetailActivity detail = openPost("702");
        CheckBox collect = detail.findViewById(R.id.feedcore_detail_collect);
        // Waiting for the detail to load before stopping the server means only the collect request
        // fails.
        await(() -> ((TextView) detail.findViewById(R.id.feedcore_detail_praise)).getText().length() > 0);
        server.stop();

        collect.performClick();

        await(() -> "收藏失败".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(CollectCache.isCollected("702"));
        // After the failure toast, both CollectCache and the checkbox show the post as not
        // collected.
        assertFalse(collect.isChecked());
    }

    @Test
    public void shareToAPlatformSharesOnce() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The log is cleared so that only entries written by this call are counted.
        ShadowLog.clear();

        ShareUtils.shareToPlatform(activity, api.getPost("702").toBlocking().single(), SHARE_MEDIA.QQ);

        // A single ShareAction entry shows that the share ran once and was not repeated.
        assertEquals(1, ShadowLog.getLogsForTag("ShareAction").size());
    }

    @Test
    public void shareFromDetailIsReportedToServer() throws Exception {
        FeedDetailActivity detail = openPost("702");
        await(() -> ((TextView) detail.findViewById(R.id.feedcore_detail_praise)).getText().length() > 0);

        detail.findViewById(R.id.feedcore_detail_share).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The share dialog is a DialogFragment tagged PublishDialog; the looper is drained first
        // so its transaction has finished.
        View dialog = ((DialogFragment) detail.getSupportFragmentManager().findFragmentByTag("PublishDialog")).getView();
        dialog.findViewById(R.id.wechat).performClick();

        // share_count reaching 1 shows that the wechat share was reported to the server.
        await(() -> api.getPost("702").toBlocking().single().share_count == 1);
    }

    @Test
    public void cancelledCollectInCollectsListCanBeCollectedAgain() throws Exception {
        // Post 707 is collected before the list opens, so it appears among the collects.
        api.createCollection("post", "707").toBlocking().single();
        Activity mine = Robolectric.buildActivity(Activity.class).setup().get();
        UserListActivity.open(mine, UserListActivity.COLLECTS);
        // open starts the list from another activity; the started intent is then built into the
        // screen under test.
        FragmentActivity collects = (FragmentActivity) build(shadowOf(mine).getNextStartedActivity());
        await(() -> collects.findViewById(R.id.tv_share_count) != null);

        tapCollectInShareDialog(collects);
        await(() -> "取消收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        // Cancelling leaves the post uncollected on the server, and the second pass through the
        // same dialog must collect it again.
        assertFalse(api.getPost("707").toBlocking().single().collected);
        tapCollectInShareDialog(collects);

        await(() -> api.getPost("707").toBlocking().single().collected);
    }

    /** Opens the shown row's share dialog and taps its 收藏. */
    private static void tapCollectInShareDialog(FragmentActivity activity) {
        activity.findViewById(R.id.tv_share_count).performClick();
        // Draining the looper after each click lets the dialog show and then lets the collect tap
        // run.
        shadowOf(Looper.getMainLooper()).idle();
        ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("PublishDialog")).getView().findViewById(R.id.collect).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A feed list showing the post's row. */
    private RecyclerView feedRow(String postId) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A bare RecyclerView becomes the content view, so the helper attaches to a list that is
        // already in a window.
        RecyclerView list = new RecyclerView(activity);
        activity.setContentView(list);
        // setData with a single post gives exactly one row.
        new RecycleViewHelper(activity, list, new FeedAdapter(activity), new LinearLayoutManager(activity),
                new SwipeRefreshLayout(activity), (RecycleViewHelper.Callback) null)
                .setData(Collections.singletonList(api.getPost(postId).toBlocking().single()));
        return list;
    }

    private static FeedDetailActivity openPost(String postId) {
        Application app = RuntimeEnvironment.getApplication();
        // The intent that FeedRouter starts is recorded on the application and read back with
        // getNextStartedActivity.
        FeedRouter.openPost(app, postId, false);
        return Robolectric.buildActivity(FeedDetailActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
    }

    /** Whether a row of the list is a text ending in text. */
    private static boolean shows(ViewGroup list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Only rows that are TextViews are compared; rows of any other view type are skipped.
            if (row instanceof TextView && ((TextView) row).getText().toString().endsWith(text)) {
                return true;
            }
        }
        return false;
    }
}
