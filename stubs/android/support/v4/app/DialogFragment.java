// Stand-in for the support library class android.support.v4.app.DialogFragment, written on the framework.
package android.support.v4.app;

/** The framework DialogFragment under the support name: show(FragmentManager, String), isVisible(), dismiss(). */
public class DialogFragment extends android.app.DialogFragment {
}
