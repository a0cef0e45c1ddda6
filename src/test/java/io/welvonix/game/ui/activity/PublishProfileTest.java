/*
 * Robolectric tests publish posts through PostImageActivity and its presenter, open another user's
 * profile, the vote detail and the web page screen, then check the results on screen and through
 * the api client. recommendFeed hosts FeedListFragment on a freshly reset EventBus so that a newly
 * published post shows up in it. find searches a window's view tree for text, and await polls for
 * results that arrive asynchronously. followStatus reads a user's follow state back from the
 * server.
 */
package io.welvonix.game.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import io.welvonix.game.R;
import io.welvonix.game.TestSupport;
import io.welvonix.game.api.ApiEncoder;
import io.welvonix.game.model.entity.Channel;
import io.welvonix.game.model.entity.FeedInfo;
import io.welvonix.game.model.entity.PostUser;
import io.welvonix.game.model.request.FollowStatusBody;
import io.welvonix.game.ui.base.RV.BaseModel;
import io.welvonix.game.ui.fragment.FeedListFragment;
import io.welvonix.game.ui.presenter.PublishFeedPresenter;
import io.welvonix.game.ui.presenter.UserFeedPresenter;
import io.welvonix.game.view.UserFeedView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Publishing, another user's profile and a post's votes, against the server stand-in, as a new guest. */
@RunWith(RobolectricTestRunner.class)
public class PublishProfileTest extends TestSupport {
    @Test
    public void postPublishedWithPickedImageAppearsInRecommendFeed() throws Exception {
        Activity home = recommendFeed();

        // With EXTRA_TYPE 1 the screen opens a content picker as soon as it is set up, and the
        // test answers it with pickedImage.
        Activity post = Robolectric.buildActivity(PostImageActivity.class,
                new Intent().putExtra(PostImageActivity.EXTRA_TYPE, 1)).setup().get();
        Intent pick = shadowOf(post).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        shadowOf(post).receiveResult(pick, Activity.RESULT_OK, pickedImage());
        ((EditText) post.findViewById(R.id.post_text_et)).setText("今晚的截图");
        post.findViewById(R.id.base_title_right).performClick();

        // Publishing finishes the screen at once; the feed receives the new post afterwards.
        assertTrue(post.isFinishing());
        await(() -> find(home.getWindow().getDecorView(), "今晚的截图") != null);
        // This guest's newest post comes first; post_type 1 and a single URL match the one picked
        // image.
        FeedInfo mine = api.getUserPostList(me, 1, 20).toBlocking().single().get(0);
        assertEquals(1, mine.post_type);
        assertEquals(1, mine.content.urls.size());
    }

    @Test
    public void textPostWithoutAMediaListIsPublished() {
        Activity home = recommendFeed();
        // Waiting for an existing post makes sure the feed has loaded before publishing, so the
        // new post arrives as an addition.
        await(() -> find(home.getWindow().getDecorView(), "周末有人组队打荒野吗？新手也欢迎。") != null);
        PostImageActivity post = Robolectric.buildActivity(PostImageActivity.class).setup().get();

        ((PublishFeedPresenter) ReflectionHelpers.getField(post, "presenter")).publishFeed("只有文字", null, null, null, post);

        // Publishing still succeeds with null media arguments, and the post appears in the feed.
        await(() -> find(home.getWindow().getDecorView(), "只有文字") != null);
    }

    @Test
    public void publishRefusesAnEmptyPostAndASingleVoteOption() {
        Activity post = Robolectric.buildActivity(PostImageActivity.class).setup().get();
        // With nothing entered, publishing is refused with publish_empty.
        post.findViewById(R.id.base_title_right).performClick();
        assertEquals(post.getString(R.string.publish_empty), ShadowToast.getTextOfLatestToast());

        ((EditText) post.findViewById(R.id.post_text_et)).setText("选哪个？");
        post.findViewById(R.id.post_add_option_tv).performClick();
        // Two option fields are added but only the first is filled, so there is a single option
        // and publish_vote_two is shown.
        post.findViewById(R.id.post_add_option_tv).performClick();
        ((EditText) ((ViewGroup) post.findViewById(R.id.post_vote_ll)).getChildAt(0)).setText("A");
        post.findViewById(R.id.base_title_right).performClick();
        assertEquals(post.getString(R.string.publish_vote_two), ShadowToast.getTextOfLatestToast());
        assertFalse(post.isFinishing());
    }

    @Test
    public void profileShowsTheUsersPostsAndFollowToggles() {
        Activity profile = Robolectric.buildActivity(ProfileOtherActivity.class,
                new Intent().putExtra(ProfileOtherActivity.EXTRA_USER_ID, "1")).setup().get();
        View root = profile.getWindow().getDecorView();
        // The user's name, one of their posts and a line of labels each load asynchronously.
        await(() -> find(root, "Alice") != null && find(root, "周末有人组队打荒野吗？新手也欢迎。") != null
                && find(root, "王者荣耀  键盘达人  夜猫子") != null);
        TextView follow = profile.findViewById(R.id.profile_follow_tv);
        assertEquals("关注", follow.getText().toString());

        follow.performClick();
        // The label changes as soon as it is tapped, while the server's status is awaited to reach
        // 1 and then 0.
        assertEquals("已关注", follow.getText().toString());
        await(() -> followStatus("1") == 1);
        follow.performClick();
        assertEquals("关注", follow.getText().toString());
        await(() -> followStatus("1") == 0);
    }

    @Test
    public void usersFeedIsHeadedByTheUserOnPageOne() {
        List<BaseModel> shown = new ArrayList<>();
        UserFeedPresenter feed = new UserFeedPresenter(new UserFeedView() {
            @Override public void showItems(List<BaseModel> items) { shown.addAll(items); }
            @Override public void showError(String msg) { }
        });

        // Both loads are started together, yet the user is still expected to head page 1.
        feed.loadPostUser("1");
        feed.loadFeeds("1", 1, 20);

        await(() -> !shown.isEmpty());
        // Page 1 starts with the PostUser, followed by the user's posts.
        assertEquals("Alice", ((PostUser) shown.get(0)).name);
        assertTrue(shown.get(1) instanceof FeedInfo);
    }

    @Test
    public void ownProfileHasNoFollowButton() {
        Activity profile = Robolectric.buildActivity(ProfileOtherActivity.class,
                new Intent().putExtra(ProfileOtherActivity.EXTRA_USER_ID, me)).setup().get();
        // me is this guest's own id, so the follow button is hidden.
        assertEquals(View.GONE, profile.findViewById(R.id.profile_follow_tv).getVisibility());
    }

    @Test
    public void voteDetailShowsVotedOptionsWithCountsAndListsAnOptionsVoters() {
        Activity detail = Robolectric.buildActivity(VoteDetailActivity.class,
                new Intent().putExtra(VoteDetailActivity.EXTRA_FEED_ID, "703")).setup().get();
        View root = detail.getWindow().getDecorView();
        // Options are numbered from 1; both voted options have to load before the check below.
        await(() -> find(root, "1. 新英雄") != null && find(root, "2. 排位机制调整") != null);
        // an option nobody voted for is left out
        assertNull(find(root, "3. 新皮肤"));
        // The count is a sibling of the option title, reached through the title's parent.
        assertEquals("1票", ((TextView) ((View) find(root, "1. 新英雄").getParent()).findViewById(R.id.vote_count_tv)).getText().toString());

        ((View) find(root, "1. 新英雄").getParent().getParent()).performClick();
        Intent voters = shadowOf(detail).getNextStartedActivity();
        Activity list = Robolectric.buildActivity(VoteListActivity.class, voters).setup().get();
        await(() -> find(list.getWindow().getDecorView(), "Bob") != null);
    }

    @Test
    public void webPageShowsItsTitleAndALinkToFindCpClosesIt() {
        Activity web = Robolectric.buildActivity(WebPageActivity.class, new Intent()
                .putExtra(WebPageActivity.URL_KEY, "about:blank").putExtra(WebPageActivity.TITLE_KEY, "战绩")).setup().get();
        assertEquals("战绩", ((TextView) web.findViewById(R.id.standard_title_text)).getText().toString());
        // The WebView sits two levels inside container.
        WebView page = (WebView) ((ViewGroup) ((ViewGroup) web.findViewById(R.id.container)).getChildAt(0)).getChildAt(0);

        assertFalse(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "https://example.com/"));
        assertFalse(web.isFinishing());
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "welvonix://find_cp"));
        assertTrue(web.isFinishing());
    }

    /** The home's 推荐 feed in a screen of its own, the only one on a new EventBus to take a publish. */
    private static Activity recommendFeed() {
        resetEventBus();
        Channel recommend = new Channel();
        // The channel has an empty id and target_url v1/feed, which FeedListFragment is given to
        // load.
        recommend.id = "";
        recommend.name = "推荐";
        recommend.target_url = "v1/feed";
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        home.getFragmentManager().beginTransaction().add(android.R.id.content, FeedListFragment.newInstance(0, recommend)).commitNow();
        return home;
    }

    private int followStatus(String userId) {
        // The server answers with a map from user id to status, and the asserts above treat 1 as
        // followed and 0 as not.
        return api.getFollowStatus(ApiEncoder.encode(new FollowStatusBody(Collections.singletonList(userId))))
                .toBlocking().single().get(userId);
    }
}
