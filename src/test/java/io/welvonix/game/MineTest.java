/*
 * Robolectric tests of the mine tab and its screens: profile edit with a new avatar, sign out
 * followed by a new anonymous session, adding and removing a game, a game record mixing remote and
 * local shots, and the searched, hot, recommended and fans user lists. Each test drives real
 * activities, then checks results on the StubServer through the api; users, next and row find
 * screens and rows while the looper runs.
 */
package io.welvonix.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import io.welvonix.game.model.entity.GameInfo;
import io.welvonix.game.model.entity.GameSegment;
import io.welvonix.game.model.entity.PostUser;
import io.welvonix.game.model.request.GameBody;
import io.welvonix.game.ui.activity.GameActivity;
import io.welvonix.game.ui.activity.MainActivity;
import io.welvonix.game.ui.activity.MyGamesActivity;
import io.welvonix.game.ui.activity.ProfileEditActivity;
import io.welvonix.game.ui.activity.SplashActivity;
import io.welvonix.game.ui.activity.UserListActivity;
import io.welvonix.game.ui.presenter.GamePresenter;
import io.welvonix.game.utils.UserSession;
import io.welvonix.game.view.GameDetailView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The mine tab and the screens it leads to, as a new (anonymous) user, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MineTest extends TestSupport {
    @Test
    public void profileShownThenEditedWithNewAvatar() throws Exception {
        // Kept as a controller so the test can later pause and resume the main activity to make it
        // reload.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        main.get().findViewById(R.id.main_tab_mine).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TextView name = main.get().findViewById(R.id.mine_name_tv);
        // A new anonymous user's name is "Guest " followed by the user's id.
        await(() -> name.getText().toString().equals("Guest " + me));

        main.get().findViewById(R.id.mine_edit_tv).performClick();
        ProfileEditActivity edit = (ProfileEditActivity) next();
        EditText nameEt = edit.findViewById(R.id.profile_name_et);
        // Waits for the form to fill from the loaded profile before editing it.
        await(() -> nameEt.getText().length() > 0);
        edit.findViewById(R.id.profile_avatar_iv).performClick();
        // Answers the picker that the avatar tap started with a temporary PNG, as if the user
        // picked it.
        shadowOf(edit).receiveResult(shadowOf(edit).getNextStartedActivityForResult().intent, Activity.RESULT_OK, pickedImage());
        // Waits until the latest dialog has closed before saving the form.
        await(() -> !ShadowDialog.getLatestDialog().isShowing());
        nameEt.setText("Carol");
        edit.findViewById(R.id.base_title_right).performClick();
        await(() -> "Carol".equals(user().name));
        // The avatar now points to a file the StubServer serves under /files/.
        assertTrue(user().avatar_url.startsWith(server.baseUrl() + "/files/"));

        // Pause and resume make the mine tab show the name now saved on the server.
        main.pause().resume();
        await(() -> name.getText().toString().equals("Carol"));
    }

    @Test
    public void signOutClearsSessionAndStartsAnewAnonymously() {
        // Token of the first session, kept to check that signing in again yields a different one.
        String token = UserSession.getAccessToken();
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_tab_mine).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.mine_sign_out_tv).performClick();
        await(() -> UserSession.getUserId() == null);
        assertNull(UserSession.getAccessToken());

        // Granted in advance so the splash need not ask and goes on to the main screen.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity splash = next();
        assertEquals(SplashActivity.class, splash.getClass());
        assertEquals(MainActivity.class, next().getClass());
        assertTrue(UserSession.isLogin());
        assertNotEquals(token, UserSession.getAccessToken());
    }

    @Test
    public void gameAddedToMyGamesThenRemoved() throws Exception {
        ActivityController<MyGamesActivity> games = Robolectric.buildActivity(MyGamesActivity.class).setup();
        RecyclerView list = games.get().findViewById(R.id.list_rv);
        // Rows bind only after the list loads, so the test waits for the game's row before tapping
        // it.
        await(() -> row(list, "第五人格") != null);
        row(list, "第五人格").performClick();

        // the game page: a rank and a screenshot, then send
        GameActivity game = (GameActivity) next();
        RadioGroup ranks = game.findViewById(R.id.feedcore_game_segments);
        // Waits for the ranks to load, then checks the first one offered.
        await(() -> ranks.getChildCount() > 0);
        ((RadioButton) ranks.getChildAt(0)).setChecked(true);
        game.findViewById(R.id.feedcore_game_shot).performClick();
        shadowOf(game).receiveResult(shadowOf(game).getNextStartedActivityForResult().intent, Activity.RESULT_OK, pickedImage());
        game.findViewById(R.id.feedcore_game_submit).performClick();
        // The game page finishing is taken as the sign that the submit went through.
        await(game::isFinishing);

        games.pause().resume();
        // After a reload the added game is expected as the list's first row.
        await(() -> list.getChildCount() > 0 && row(list, "第五人格") == list.getChildAt(0));
        View added = list.getChildAt(0);
        assertEquals("已添加", ((TextView) added.findViewById(R.id.mine_row_info)).getText().toString());

        added.findViewById(R.id.mine_row_action).performClick();
        // Removal is confirmed on the server: none of my games is marked added any more.
        await(() -> api.getUserGames(me, 2, "", -1).toBlocking().single().stream().noneMatch(g -> g.game.added));
    }

    @Test
    public void gameRecordKeepsAnUploadedShotAndUploadsANewOne() throws Exception {
        // A one-element array, so the anonymous view can set it from its callback.
        boolean[] done = {false};
        GamePresenter games = new GamePresenter(new GameDetailView() {
            @Override public void showGameInfo(GameInfo info) { }
            @Override public void showGameSegment(GameSegment segment) { }
            @Override public void showLoadError(String msg) { }
            @Override public void onActionDone() { done[0] = true; }
            @Override public void showError(String msg) { }
        });
        GameBody body = new GameBody();
        body.game_data = new GameBody.GameData();
        body.game_data.segment = "青铜";
        // One shot is already a remote URL, the other a local file path from a picked image.
        body.game_data.upload_urls = new ArrayList<>(Arrays.asList("http://example.com/old.jpg", pickedImage().getData().getPath()));

        games.submitGame(Robolectric.buildActivity(Activity.class).setup().get(), "101", body, false);

        await(() -> done[0]);
        List<?> urls = (List<?>) ((Map<?, ?>) api.getUserGameStat("101", me).toBlocking().single().game_stats.get(0)).get("upload_urls");
        // The remote URL stays as given and in its place; only the local path is uploaded and
        // replaced by a server URL.
        assertEquals("http://example.com/old.jpg", urls.get(0));
        assertTrue(urls.get(1).toString().startsWith(server.baseUrl() + "/files/"));
    }

    @Test
    public void searchedUsersLoadAPageThenTheNextOnScroll() {
        // Creates 21 more guest users, then signs back in as DEVICE.
        for (int i = 0; i < 21; i++) {
            login("device-" + i);
        }
        login(DEVICE);
        RecyclerView list = users(UserListActivity.RECOMMEND);
        await(() -> row(list, "Alice") != null);

        ((EditText) list.getRootView().findViewById(R.id.mine_search_et)).setText("guest");
        // The first page holds 21 rows; scrolling far down loads the next page, bringing the count
        // to 23.
        await(() -> list.getAdapter().getItemCount() == 21);
        list.scrollBy(0, 100000);
        await(() -> list.getAdapter().getItemCount() == 23);
    }

    @Test
    public void hotUsersAreEveryoneMostFollowedFirstAndRecommendedOnlyThoseNotFollowed() {
        api.followUsers("2").toBlocking().single(); // Bob now has two followers, Alice one
        RecyclerView hot = users(UserListActivity.HOT);
        // Hot lists everyone with the most followed first, so Bob must be the first row.
        await(() -> row(hot, "Bob") != null && row(hot, "Bob") == hot.getChildAt(0) && row(hot, "Alice") != null);

        RecyclerView recommended = users(UserListActivity.RECOMMEND);
        await(() -> row(recommended, "Alice") != null);
        // Bob is followed now, so the recommended list leaves him out.
        assertNull(row(recommended, "Bob"));
    }

    @Test
    public void failedLoadIsRetriedFromTheFooter() {
        // A token the server rejects makes the fans list fail to load and the footer offer a
        // retry.
        UserSession.setAccessToken("revoked");
        TextView footer = users(UserListActivity.FANS).getRootView().findViewById(R.id.base_footer_text);
        await(() -> "加载失败，点击重试".equals(footer.getText().toString()));

        // Signing in again restores a valid token, so the retry tapped on the footer loads an
        // empty list.
        login(DEVICE);
        ((View) footer.getParent()).performClick();
        await(() -> "暂无内容".equals(footer.getText().toString()));
    }

    /** Opens the user list of that type; answers its list. */
    private static RecyclerView users(int type) {
        return Robolectric.buildActivity(UserListActivity.class, new Intent().putExtra(UserListActivity.EXTRA_TYPE, type))
                .setup().get().findViewById(R.id.list_rv);
    }

    private PostUser user() {
        return api.getUserV2(me).toBlocking().single();
    }

    /** Builds the next screen that the app starts. */
    private static Activity next() {
        Intent[] started = new Intent[1];
        // Polls the application's started-activity queue, keeping the intent found inside the
        // condition.
        await(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return TestSupport.build(started[0]);
    }

    /** The list's row (shown now) whose title is the text. */
    private static View row(RecyclerView list, String title) {
        // Only rows laid out now are searched, so a row scrolled off screen is not found.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView t = list.getChildAt(i).findViewById(R.id.mine_row_title);
            if (t != null && title.equals(t.getText().toString())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }
}
