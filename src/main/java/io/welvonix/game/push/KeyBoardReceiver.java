/*
 * Reacts to any broadcast by sending the user toward this app's input method. If one from this
 * package is already enabled, the system input method picker is shown; otherwise the input method
 * settings screen is opened. Every lookup uses ToastUtils.getContext() rather than the context
 * passed to onReceive.
 */
package io.welvonix.game.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

import io.welvonix.game.utils.ToastUtils;

public class KeyBoardReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		boolean needsEnabling = true;
		InputMethodManager inputMethodManager = (InputMethodManager) ToastUtils.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// The picker is shown once for each enabled input method whose package matches this app.
		for (InputMethodInfo imi : inputMethodManager.getEnabledInputMethodList()) {
			if (ToastUtils.getContext().getPackageName().equals(imi.getPackageName())) {
				((InputMethodManager) ToastUtils.getContext().getSystemService(Context.INPUT_METHOD_SERVICE))
						.showInputMethodPicker();
				needsEnabling = false;
			}
		}
		if (needsEnabling) {
			Intent settingsIntent = new Intent(Settings.ACTION_INPUT_METHOD_SETTINGS);
			// NEW_TASK is required because the activity is started from a non-activity context.
			settingsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			ToastUtils.getContext().startActivity(settingsIntent);
		}
	}
}
