package io.welvonix.game.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import io.welvonix.game.R;
import io.welvonix.game.TestSupport;
import io.welvonix.game.api.ApiEncoder;
import io.welvonix.game.app.AppConfig;
import io.welvonix.game.model.entity.post.PostBody;

import java.time.Duration;
import java.util.ArrayList;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The home tab as MainActivity holds it: HomeFragment with its followed (page 0) and recommend (page 1) feeds. */
@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest extends TestSupport {
    private ActivityController<Activity> host;
    private HomeFragment home;

    @Before
    public void resetEvents() {
        // a new EventBus: fragments other test classes left registered would take the tab events
        resetEventBus();
    }

    @After
    public void destroyHost() {
        host.destroy(); // the fragments leave EventBus
    }

    @Test
    public void recommendFeedLoadsMoreToItsEndAndARefreshPagesAgain() {
        // The 7 seeded posts plus these 5 make the 12.
        post(5); // 12 posts: a page of 10, then 2
        View feed = openPage(1);
        await(() -> rows(feed) == 10);
        // Newest first: "post 5" was created last.
        assertEquals("post 5", title(feed, 0));
        loadMore(feed);
        await(() -> rows(feed) == 12);
        // Row 10 opens the second page, and it holds the newest seeded post.
        assertEquals("今晚八点五排上分，还差两个人，有人一起吗？", title(feed, 10));
        loadMore(feed);
        TextView footer = feed.findViewById(R.id.base_footer_text);
        // A load past the end changes the footer text instead of adding rows.
        await(() -> "没有更多了".equals(footer.getText().toString()));

        // tapping the chosen tab refreshes it: the first page, paging again after it
        ((CommonNavigator) home.tabMainMi.getChildAt(0)).getTitleContainer().getChildAt(1).performClick();
        // A refresh goes back to the first 10 rows, and loading more then pages again to 12.
        await(() -> rows(feed) == 10);
        loadMore(feed);
        await(() -> rows(feed) == 12);
    }

    @Test
    public void withoutNetworkTheCachedPageIsShown() {
        View feed = openPage(1);
        await(() -> rows(feed) == 7);
        host.destroy();
        // After the first open has cached the page, port 1 makes every request fail, so only the
        // cache can fill the list.
        System.setProperty(AppConfig.API_HOST, "http://127.0.0.1:1");
        View offline = openPage(1);
        await(() -> rows(offline) == 7);
        assertEquals("周末有人组队打荒野吗？新手也欢迎。", title(offline, 0));
    }

    @Test
    public void withNobodyFollowedSuggestedUsersAreFollowedIntoTheFeed() {
        View follow = openPage(0);
        ViewGroup users = follow.findViewById(R.id.follow_users_list);
        await(() -> users.getChildCount() == 2); // the seeded Alice and Bob, checked
        follow.findViewById(R.id.follow_users_btn).performClick();
        await(() -> rows(follow) == 7);
        assertEquals(View.GONE, follow.findViewById(R.id.follow_users_ll).getVisibility());
    }

    private void post(int count) {
        for (int i = 1; i <= count; i++) {
            api.createPost(ApiEncoder.encode(new PostBody("post " + i, null, new ArrayList<>()))).toBlocking().single();
        }
    }

    /** Opens the home tab on the given page; answers that page's view. */
    private View openPage(int page) {
        host = Robolectric.buildActivity(Activity.class).setup();
        home = new HomeFragment();
        host.get().getFragmentManager().beginTransaction().add(android.R.id.content, home).commitNow();
        // Pages switch asynchronously, so the looper is idled before the shown page is looked up.
        home.mVpContent.setCurrentItem(page);
        idle();
        for (Fragment f : home.getChildFragmentManager().getFragments()) {
            // Only the page on screen has its user-visible hint set.
            if (f.getUserVisibleHint()) {
                return f.getView();
            }
        }
        throw new AssertionError("no page shown");
    }

    private static int rows(View page) {
        return ((RecyclerView) page.findViewById(R.id.list_rv)).getAdapter().getItemCount() - 1; // less the footer
    }

    private static String title(View page, int row) {
        RecyclerView list = page.findViewById(R.id.list_rv);
        return ((TextView) list.getChildAt(row).findViewById(R.id.tv_title)).getText().toString();
    }

    /** Scrolls to the end of the list, as the user does to load more. */
    private static void loadMore(View page) {
        // A scroll far past any list height reaches the end whatever the row heights are.
        page.findViewById(R.id.list_rv).scrollBy(0, 100000);
    }

    private static void idle() {
        // 100 ms of main-looper time lets posted work and page changes run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }
}
