// Stand-in for the support library class android.support.v7.app.AppCompatActivity, written on the framework.
package android.support.v7.app;

import android.support.v4.app.FragmentActivity;

/** A FragmentActivity under the AppCompat name; no AppCompat theme or action-bar delegate is involved. */
public class AppCompatActivity extends FragmentActivity {
}
