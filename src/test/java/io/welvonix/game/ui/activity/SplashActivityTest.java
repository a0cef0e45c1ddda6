/*
 * Robolectric tests of SplashActivity's two start paths against a local StubServer: on a first
 * start it must sign in, keep a token and user id in UserSession and open MainActivity; with both
 * already stored it must open MainActivity and leave them unchanged. Each test gets its own
 * server, started before it and stopped after it.
 */
package io.welvonix.game.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;

import io.welvonix.game.TestSupport;
import io.welvonix.game.api.ApiClient;
import io.welvonix.game.utils.UserSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    private StubServer server;

    @Before
    public void startServer() throws Exception {
        server = TestSupport.startServer();
        // Granted on the application before each test builds the activity, so both permissions
        // already read as granted when it starts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void firstStartSignsInKeepsTokenAndOpensMain() {
        assertEquals(MainActivity.class.getName(), startAndAwaitNext().getComponent().getClassName());

        // the kept token is one the stand-in accepts for the kept user
        String userId = UserSession.getUserId();
        // single() blocks and throws on an error answer, so a rejected token fails the test here
        // instead of returning a different id.
        assertEquals(userId, ApiClient.getInstance().getService().getUserV2(userId).toBlocking().single().id);
    }

    @Test
    public void keptTokenSkipsLogin() {
        UserSession.setAccessToken("kept-token");
        UserSession.setUserId("kept-user");

        assertEquals(MainActivity.class.getName(), startAndAwaitNext().getComponent().getClassName());
        // Unchanged values show that the splash reused the stored session instead of signing in
        // again.
        assertEquals("kept-token", UserSession.getAccessToken());
        assertEquals("kept-user", UserSession.getUserId());
    }

    /** Starts the splash and runs the main looper (answers from the stand-in come on other threads) until it starts the next screen. */
    private Intent startAndAwaitNext() {
        // setup() takes the activity through create, start, resume and visible before awaitNext
        // begins idling the looper.
        return TestSupport.awaitNext(Robolectric.buildActivity(SplashActivity.class).setup().get());
    }
}
