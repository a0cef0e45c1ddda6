// Stand-in for the support library class android.support.v4.app.Fragment, written on the framework.
package android.support.v4.app;

/**
 * The framework Fragment under the support name: getChildFragmentManager(), getActivity(), getContext(),
 * getArguments()/setArguments(), startActivityForResult(), setUserVisibleHint() and the lifecycle all come
 * from android.app.Fragment, and its fragment managers are the framework android.app.FragmentManager.
 */
public class Fragment extends android.app.Fragment {
}
