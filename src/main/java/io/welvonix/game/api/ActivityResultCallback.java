/*
 * Wraps a request subscriber with screen feedback. onStart opens a progress dialog. onCompleted
 * and onError close it, and onError also turns the throwable into an HttpException, may toast its
 * message, then hands it on to onError(HttpException). onStart reads showLoading and cancelable
 * once, so their setters must be called before subscribing.
 */
package io.welvonix.game.api;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.widget.Toast;

/**
 * A subscriber bound to a screen: it shows a progress dialog while the request runs and a toast
 * with the error message when it fails.
 */
public abstract class ActivityResultCallback<T> extends ApiSubscriber<T> {
    private final Context context;
    private final String loadingText;
    private boolean showLoading = true;
    private boolean cancelable = true;
    private boolean showErrorToast = true;
    private ProgressDialog dialog;

    public ActivityResultCallback(Context context) {
        this("加载中...", context);
    }

    public ActivityResultCallback(String loadingText, Context context) {
        this.loadingText = loadingText;
        this.context = context;
    }

    public ActivityResultCallback<T> setShowLoading(boolean showLoading) {
        this.showLoading = showLoading;
        return this;
    }

    public ActivityResultCallback<T> setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    public ActivityResultCallback<T> setShowErrorToast(boolean showErrorToast) {
        this.showErrorToast = showErrorToast;
        return this;
    }

    @Override
    public void onStart() {
        // A dialog is made only for an Activity that is not finishing. With an application context
        // or a closing screen, dialog stays null and dismiss does nothing.
        if (showLoading && context instanceof Activity && !((Activity) context).isFinishing()) {
            dialog = ProgressDialog.show(context, null, loadingText, true, cancelable);
        }
    }

    @Override
    public void onCompleted() {
        dismiss();
    }

    @Override
    public void onError(Throwable e) {
        dismiss();
        HttpException error = HttpErrors.parse(e);
        if (showErrorToast) {
            Toast.makeText(context, error.message, Toast.LENGTH_SHORT).show();
        }
        // Goes to the HttpException overload, which ApiSubscriber passes on to onFailure unless a
        // subclass overrides it.
        onError(error);
    }

    private void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }
}
