/*
 * Robolectric tests of the messages tab, opened pushes and the chat connection, each run after
 * setup has a second device's user follow the test user. They watch tab labels, the red dot,
 * started activities and EventBus events, and check unread counts on the server through the api.
 */
package io.welvonix.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import io.rong.imkit.RongExtensionManager;
import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.welvonix.game.api.ApiEncoder;
import io.welvonix.game.model.request.MessageInfoBody;
import io.welvonix.game.model.event.OnSendMsgFailEvent;
import io.welvonix.game.rongyun.PluginExtensionModule;
import io.welvonix.game.rongyun.RongCloud;
import io.welvonix.game.ui.activity.FeedDetailActivity;
import io.welvonix.game.ui.activity.MainActivity;

import java.lang.reflect.Field;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The messages tab, push and chat against the server stand-in: B follows A, the tests run as A. */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest extends TestSupport {
    /**
     * Set by onKicked while this test is registered on EventBus; stays null if no event arrives.
     */
    private OnSendMsgFailEvent kicked;

    @Before
    public void followed() {
        // Signs in as another device only to follow me, then signs back in so every test runs as
        // DEVICE's user with one follower.
        login("device-b");
        api.followUsers(me).toBlocking().single();
        login(DEVICE);
        // the server's welcome notice is read, so only the follow keeps the red dot
        api.markNotificationsRead(ApiEncoder.encode(new MessageInfoBody(1, ""))).toBlocking().single();
    }

    @Test
    public void channelListsItsNotificationsAndIsMarkedRead() {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_tab_message).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup tabs = main.findViewById(R.id.message_tabs);
        TextView follow = (TextView) tabs.getChildAt(2);
        // Waits for the third tab's label to show a count of 1, the single follow from setup.
        await(() -> follow.getText().toString().equals("粉丝(1)"));
        assertEquals("赞", ((TextView) tabs.getChildAt(0)).getText().toString());

        follow.performClick();
        // The row text must be visible on screen, not just present in the view tree.
        await(() -> find(main.getWindow().getDecorView(), "关注了你", true) != null);
        // Opening the channel is expected to mark its follow notifications read on the server.
        await(() -> unreadFollows() == 0);
        assertEquals("粉丝", follow.getText().toString());
        // With no unread follows left, the label drops its count and the main red dot hides.
        assertEquals(View.GONE, main.findViewById(R.id.main_red_dot).getVisibility());
    }

    @Test
    public void openedPushOpensItsPostAndMarksItRead() {
        // Channel 2 holds follow notifications; the first listed one's id goes into the push
        // payload so opening it can mark it read.
        String id = api.getNotifications(1, 20, 2).toBlocking().single().get(0).notification.id;
        // JPush's extra: the body as an escaped JSON string
        String extra = "{\"body\":\"{\\\"type\\\":1,\\\"post_id\\\":\\\"701\\\",\\\"notification_id\\\":\\\"" + id + "\\\"}\"}";
        // setPackage addresses the broadcast to the app's package.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("cn.jpush.android.intent.NOTIFICATION_OPENED")
                .setPackage("io.welvonix.game").putExtra("cn.jpush.android.EXTRA", extra));
        shadowOf(Looper.getMainLooper()).idle();

        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(FeedDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("701", opened.getStringExtra(FeedDetailActivity.EXTRA_POST_ID));
        await(() -> unreadFollows() == 0);
    }

    @Test
    public void chatConnectsWithServerTokenAndReportsKickOff() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        String token = api.getToken().toBlocking().single().token;
        // Chat is ready once RongCloud holds the token the server issues and the plugin module is
        // registered with the extension manager.
        await(() -> token.equals(RongCloud.getToken()) && RongExtensionManager.getInstance().getExtensionModules()
                .stream().anyMatch(m -> m instanceof PluginExtensionModule));

        EventBus.getDefault().register(this);
        // The status listener is read by reflection from RongIM's static field and fired by hand
        // with a kick-off status.
        Field listener = RongIM.class.getDeclaredField("connectionStatusListener");
        listener.setAccessible(true);
        ((RongIMClient.ConnectionStatusListener) listener.get(null)).onChanged(
                RongIMClient.ConnectionStatusListener.ConnectionStatus.KICKED_OFFLINE_BY_OTHER_CLIENT);
        EventBus.getDefault().unregister(this);
        assertNotNull(kicked);
        assertEquals("io.welvonix.game.model.event.OnSendMsgFailEvent.login.other", kicked.intent);
    }

    @Subscribe
    public void onKicked(OnSendMsgFailEvent event) {
        kicked = event;
    }

    private int unreadFollows() {
        // Unread follow notifications in channel 2, as the server counts them.
        return api.getUnreadNotificationInfo(2, "follow").toBlocking().single().amount;
    }
}
