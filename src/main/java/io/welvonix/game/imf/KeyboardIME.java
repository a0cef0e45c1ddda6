package io.welvonix.game.imf;

import android.content.res.Configuration;
import android.inputmethodservice.InputMethodService;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import io.welvonix.game.R;

/**
 * The phrase keyboard as the system's input method. The framework calls this service; all of the
 * keyboard's work is done by KeyboardManager, which this service drives.
 */
public class KeyboardIME extends InputMethodService {
    private View inputView;

    @Override
    public void onCreate() {
        super.onCreate();
        // Attached in onCreate, before any input view is made or input starts.
        KeyboardManager.getInstance().attach(this);
    }

    @Override
    public View onCreateInputView() {
        // Inflated with no parent, because the framework places the returned view in its own
        // window.
        inputView = getLayoutInflater().inflate(R.layout.keyboard_service, null);
        KeyboardManager.getInstance().onViewAttached(inputView);
        return inputView;
    }

    @Override
    public void onStartInput(EditorInfo attribute, boolean restarting) {
        super.onStartInput(attribute, restarting);
        // Input starts before the keyboard is first shown, and the manager may reload a keyboard
        // into its views here, so they must exist.
        if (inputView == null) {
            setInputView(onCreateInputView());
        }
        KeyboardManager.getInstance().onStartInput(attribute, restarting);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The manager has no views to lay out before the input view is first made.
        if (inputView != null) {
            KeyboardManager.getInstance().refreshLayout();
        }
    }

    @Override
    public void onFinishInput() {
        super.onFinishInput();
        // Pending commits are dropped first, then the click log is flushed. This runs every time
        // input to a field ends.
        KeyboardManager.getInstance().cancelPendingCommits();
        KeyboardManager.getInstance().flushClickLog();
    }

    @Override
    public void onDestroy() {
        // Detached before super.onDestroy, while the service is still alive.
        KeyboardManager.getInstance().onDetach();
        super.onDestroy();
    }
}
