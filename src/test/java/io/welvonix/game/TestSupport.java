package io.welvonix.game;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;

import io.welvonix.game.api.ApiClient;
import io.welvonix.game.api.ApiEncoder;
import io.welvonix.game.api.ApiService;
import io.welvonix.game.app.AppConfig;
import io.welvonix.game.model.entity.AnonymouRes;
import io.welvonix.game.model.entity.post.AnomousBody;
import io.welvonix.game.utils.UserSession;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import server.StubServer;

/**
 * What the Robolectric tests share: the server stand-in, signing in, running the main looper, finding views.
 * A test class that extends it runs each case against a new server stand-in, signed in as the guest of DEVICE.
 */
public class TestSupport {
    protected static final String DEVICE = "device-test";

    protected StubServer server;
    protected ApiService api;
    protected String me;

    @Before
    public void startSignedIn() throws IOException {
        // The server starts first, so the host property is set before the service is fetched.
        server = startServer();
        api = ApiClient.getInstance().getService();
        me = login(DEVICE);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Starts the server stand-in and points the app at it. */
    public static StubServer startServer() throws IOException {
        StubServer server = StubServer.start();
        // Points the app at this server through the AppConfig.API_HOST property.
        System.setProperty(AppConfig.API_HOST, server.baseUrl());
        return server;
    }

    /** Signs in anonymously as the device and keeps the session as the app does; gives the user's id. */
    public static String login(String device) {
        // The response body is parsed here with Gson.
        AnonymouRes res = new Gson().fromJson(ApiClient.getInstance().getService().anonymousLogin(
                ApiEncoder.encode(new AnomousBody(device))).toBlocking().single().charStream(), AnonymouRes.class);
        // Both are stored as the app stores them, so later calls run as this user. Calling this
        // again switches users.
        UserSession.setAccessToken(res.access_token);
        UserSession.setUserId(res.id);
        return res.id;
    }

    /** A new EventBus: subscribers other test classes left registered would take this test's events. */
    public static void resetEventBus() {
        // With the static field cleared, the next EventBus.getDefault() builds a new bus.
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
    }

    /** Runs the main looper a little, giving the stand-in's answers (on other threads) time to arrive. */
    public static void runLooper() {
        // idleFor advances the looper's clock, while the sleep gives the server threads real time
        // to answer.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        try {
            Thread.sleep(30);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper until the condition holds (checked once per turn: it may take what it checks). */
    public static void await(BooleanSupplier condition) {
        // At most 100 turns: 10 s of looper time and at least 3 s of real time before timing out.
        for (int i = 0; i < 100; i++) {
            if (condition.getAsBoolean()) {
                return;
            }
            runLooper();
        }
        // One last check after the final turn. Fails with "timed out".
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** Runs the main looper until the splash starts the next screen; gives its intent. */
    public static Intent awaitNext(Activity splash) {
        for (int i = 0; i < 100; i++) {
            // Runs the looper before the first check, unlike await.
            runLooper();
            Intent next = shadowOf(splash).getNextStartedActivity();
            if (next != null) {
                return next;
            }
        }
        throw new AssertionError("the splash started no screen");
    }

    /** Builds the screen the intent starts, as Android would. */
    public static Activity build(Intent intent) {
        try {
            return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** What a picker hands back when the user picks an image. */
    public static Intent pickedImage() throws IOException {
        File png = File.createTempFile("shot", ".png");
        // Only four bytes, the start of the PNG signature. It is a file with a PNG header, not a
        // full image.
        Files.write(png.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        return new Intent().setData(Uri.fromFile(png));
    }

    public static TextView find(View view, String text) {
        return find(view, text, false);
    }

    /** The first text view under view showing text (if shown, only one on screen), or null. */
    public static TextView find(View view, String text, boolean shown) {
        // With shown set, views that are not on screen are skipped.
        if (view instanceof TextView && (!shown || view.isShown()) && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text, shown);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
