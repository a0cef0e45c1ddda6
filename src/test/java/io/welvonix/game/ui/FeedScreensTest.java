package io.welvonix.game.ui;

import static io.welvonix.game.TestSupport.await;
import static io.welvonix.game.TestSupport.login;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.DialogFragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import io.welvonix.game.R;
import io.welvonix.game.TestSupport;
import io.welvonix.game.api.ApiClient;
import io.welvonix.game.api.ApiEncoder;
import io.welvonix.game.api.ApiService;
import io.welvonix.game.model.entity.FeedInfo;
import io.welvonix.game.model.entity.GameInfo;
import io.welvonix.game.model.entity.post.PostBody;
import io.welvonix.game.model.event.GameEvent;
import io.welvonix.game.ui.activity.FeedDetailActivity;
import io.welvonix.game.ui.activity.GameActivity;
import io.welvonix.game.ui.adapter.FeedAdapter;
import io.welvonix.game.ui.base.RV.RecycleViewHelper;
import io.welvonix.game.utils.FeedRouter;
import io.welvonix.game.utils.LikeCache;
import io.welvonix.game.utils.UserSession;
import io.welvonix.game.weight.PraiseView;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.StubServer;

/** Feed rows, a post's detail, sharing and the game screen, against the server stand-in, as a new guest. */
@RunWith(RobolectricTestRunner.class)
public class FeedScreensTest {
    private StubServer server;
    private ApiService api;
    private GameEvent gameEvent;

    @Before
    public void signIn() throws Exception {
        server = TestSupport.startServer();
        api = ApiClient.getInstance().getService();
        login("device-feed");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void likeTappedInFeedRowCountsAndReachesServer() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        activity.setContentView(list);
        new RecycleViewHelper(activity, list, new FeedAdapter(activity), new LinearLayoutManager(activity),
                new SwipeRefreshLayout(activity), (RecycleViewHelper.Callback) null)
                .setData(Collections.singletonList(api.getPost("702").toBlocking().single()));
        PraiseView praise = list.findViewById(R.id.praise_pv);
        assertEquals("1", praise.getText().toString());

        praise.performClick();

        assertEquals("2", praise.getText().toString());
        assertTrue(LikeCache.isLiked("702"));
        await(() -> api.getPost("702").toBlocking().single().liked);
    }

    @Test
    public void voteCastFromFeedRowShowsItsCount() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        activity.setContentView(list);
        new RecycleViewHelper(activity, list, new FeedAdapter(activity), new LinearLayoutManager(activity),
                new SwipeRefreshLayout(activity), (RecycleViewHelper.Callback) null)
                .setData(Collections.singletonList(api.getPost("703").toBlocking().single()));
        ViewGroup votes = list.findViewById(R.id.vote_ll);

        votes.getChildAt(2).performClick();

        await(() -> ((TextView) votes.getChildAt(2)).getText().toString().equals("新皮肤  1票"));
        assertEquals("3 人参与投票", ((TextView) votes.getChildAt(3)).getText().toString());
        assertTrue(api.getPostOptions("703").toBlocking().single().get(2).voted);
    }

    @Test
    public void commentSentFromDetailAppearsInIt() throws Exception {
        FeedDetailActivity detail = openPost("702");
        ViewGroup list = detail.findViewById(R.id.feedcore_detail_list);
        await(() -> shows(list, "：我来！打野位给我。"));

        ((EditText) detail.findViewById(R.id.feedcore_detail_input)).setText("算我一个");
        detail.findViewById(R.id.feedcore_detail_send).performClick();

        await(() -> shows(list, "：算我一个"));
    }

    @Test
    public void failedLikeIsDroppedFromLikeCache() throws Exception {
        FeedInfo post = api.createPost(ApiEncoder.encode(new PostBody("马上删掉", null, (String) null))).toBlocking().single();
        FeedDetailActivity detail = openPost(post.id);
        PraiseView praise = detail.findViewById(R.id.feedcore_detail_praise);
        await(() -> praise.getText().length() > 0);
        api.deletePost(post.id).toBlocking().single();

        praise.performClick();

        assertTrue(LikeCache.isLiked(post.id));
        await(() -> !LikeCache.isLiked(post.id));
    }

    @Test
    public void shareFromDetailIsReportedToServer() throws Exception {
        FeedDetailActivity detail = openPost("702");
        await(() -> ((TextView) detail.findViewById(R.id.feedcore_detail_praise)).getText().length() > 0);

        detail.findViewById(R.id.feedcore_detail_share).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View dialog = ((DialogFragment) detail.getSupportFragmentManager().findFragmentByTag("PublishDialog")).getView();
        dialog.findViewById(R.id.wechat).performClick();

        await(() -> api.getPost("702").toBlocking().single().share_count == 1);
    }

    @Test
    public void recordSentFromGameScreenAddsGame() throws Exception {
        GameInfo game = api.getUserGames(UserSession.getUserId(), 0, "第五人格", -1).toBlocking().single().get(0);
        Application app = RuntimeEnvironment.getApplication();
        FeedRouter.openGame(app, game, 3);
        GameActivity screen = Robolectric.buildActivity(GameActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        RadioGroup segments = screen.findViewById(R.id.feedcore_game_segments);
        await(() -> segments.getChildCount() > 0);
        segments.getChildAt(2).performClick();
        screen.findViewById(R.id.feedcore_game_shot).performClick();
        File shot = File.createTempFile("shot", ".png");
        Files.write(shot.toPath(), new byte[]{1, 2, 3});
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(shot)));
        EventBus.getDefault().register(this);

        screen.findViewById(R.id.feedcore_game_submit).performClick();

        await(() -> gameEvent != null);
        EventBus.getDefault().unregister(this);
        assertEquals("io.welvonix.game.model.event.GameEvent.addGameSuccess", gameEvent.intent);
        assertTrue(screen.isFinishing());
        GameInfo added = api.getUserGameStat("104", UserSession.getUserId()).toBlocking().single();
        assertEquals(1, added.game_stats.size());
    }

    @Subscribe
    public void onGameEvent(GameEvent event) {
        gameEvent = event;
    }

    private static FeedDetailActivity openPost(String postId) {
        Application app = RuntimeEnvironment.getApplication();
        FeedRouter.openPost(app, postId, false);
        return Robolectric.buildActivity(FeedDetailActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
    }

    /** Whether a row of the list is a text ending in text. */
    private static boolean shows(ViewGroup list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (row instanceof TextView && ((TextView) row).getText().toString().endsWith(text)) {
                return true;
            }
        }
        return false;
    }
}
