// Stand-in for the support library class android.support.v4.app.FragmentActivity, written on the framework.
package android.support.v4.app;

import android.app.Activity;
import android.app.FragmentManager;

/** An Activity whose "support" fragment manager is the framework one. */
public class FragmentActivity extends Activity {
    public FragmentManager getSupportFragmentManager() {
        // Framework, not support, manager.
        return getFragmentManager();
    }
}
