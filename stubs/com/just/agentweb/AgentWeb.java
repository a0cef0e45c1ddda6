// Stand-in for AgentWeb 4.0's AgentWeb: a WebView with a thin top progress bar, added to a parent view; it loads a URL and goes back in history on the back key.
package com.just.agentweb;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

public class AgentWeb {

    private final WebView mWebView;

    /**
     * indicatorColor -1 and indicatorHeightDp <= 0 mean the defaults (green, 3dp); a null client
     * means a plain WebViewClient; an empty url loads nothing.
     */
    AgentWeb(Activity activity, ViewGroup parent, int indicatorColor, int indicatorHeightDp,
             WebViewClient client, String url) {
        FrameLayout frame = new FrameLayout(activity);
        mWebView = new WebView(activity);
        frame.addView(mWebView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        final ProgressBar bar = new ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal);
        bar.setMax(100);
        bar.setProgressTintList(ColorStateList.valueOf(indicatorColor == -1 ? Color.parseColor("#1aad19") : indicatorColor));
        float density = activity.getResources().getDisplayMetrics().density;
        int height = (int) ((indicatorHeightDp > 0 ? indicatorHeightDp : 3) * density + 0.5f);
        frame.addView(bar, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, height, Gravity.TOP));
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.setWebViewClient(client != null ? client : new WebViewClient());
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                bar.setProgress(newProgress);
                bar.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
            }
        });
        parent.addView(frame, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (!TextUtils.isEmpty(url)) {
            mWebView.loadUrl(url);
        }
    }

    public IAgentWebSettings getAgentWebSettings() {
        return mWebView::getSettings;
    }

    /** Back key: goes back in the WebView's history if it can, and then returns true. */
    public boolean handleKeyEvent(int keyCode, KeyEvent keyEvent) {
        if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return false;
    }

    void onDestroy() {
        mWebView.destroy();
    }
}
