/*
 * Drives a full cold start under Robolectric: starts the StubServer, builds the launcher activity,
 * grants what it asked for, waits for the next screen, then taps each main tab and draws the
 * window to a PNG. TABS and TAB_IDS are parallel arrays, so the file named at index i shows the
 * tab whose id sits at that index.
 */
package io.welvonix.game;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import server.StubServer;

/**
 * The start command (README "Start"): runs the app as Android would, under Robolectric, against
 * the server stand-in, and writes a PNG of each main tab to target/start/. Not a test: its name
 * keeps it out of the normal run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {
    private static final String[] TABS = {"home", "keyboard", "messages", "mine"};
    private static final int[] TAB_IDS = {R.id.main_tab_home, R.id.main_tab_keyboard, R.id.main_tab_message, R.id.main_tab_mine};

    @Test
    public void start() throws Exception {
        // startServer also sets the app's API host property to this server, which is why it runs
        // before the splash is built.
        StubServer server = TestSupport.startServer();
        Application app = RuntimeEnvironment.getApplication();

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity splash = TestSupport.build(launch);
        // the user taps "allow" on each permission the splash asks for
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        // request is null when the splash asked for no permission; then the flow goes straight to
        // waiting for the next screen.
        if (request != null) {
            // Takes the permission dialog's intent off the queue, otherwise awaitNext would return
            // it instead of the real next screen.
            shadowOf(splash).getNextStartedActivity(); // the permission dialog
            shadowOf(app).grantPermissions(request.requestedPermissions);
            // One PERMISSION_GRANTED per requested permission, matching requestedPermissions in
            // length and order.
            int[] granted = new int[request.requestedPermissions.length];
            Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
            splash.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
        }
        Intent next = TestSupport.awaitNext(splash);
        Activity main = TestSupport.build(next);
        System.out.println("started " + next.getComponent().getClassName());

        // The build.dir system property picks the parent directory, defaulting to target when
        // unset.
        File dir = new File(System.getProperty("build.dir", "target"), "start");
        dir.mkdirs();
        for (int i = 0; i < TABS.length; i++) {
            main.findViewById(TAB_IDS[i]).performClick();
            // Ten turns, each 100 ms of looper time plus a 30 ms sleep, give the tab's requests
            // time to return before drawing.
            for (int j = 0; j < 10; j++) {
                TestSupport.runLooper();
            }
            File png = new File(dir, TABS[i] + ".png");
            View decor = main.getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(bitmap));
            try (OutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println(png.getAbsolutePath());
        }
        server.stop();
    }
}
