// Stand-in for AgentWeb 4.0's BaseAgentWebActivity: when the subclass sets its content view, builds mAgentWeb (a WebView in getAgentWebParent() loading getUrl()).
package com.just.agentweb;

import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebViewClient;

public abstract class BaseAgentWebActivity extends AppCompatActivity {

    protected AgentWeb mAgentWeb;

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        buildAgentWeb();
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        buildAgentWeb();
    }

    protected void buildAgentWeb() {
        mAgentWeb = new AgentWeb(this, getAgentWebParent(), getIndicatorColor(), getIndicatorHeight(),
                getWebViewClient(), getUrl());
    }

    /** The view the WebView is added to. */
    protected abstract ViewGroup getAgentWebParent();

    protected WebViewClient getWebViewClient() {
        return null;
    }

    /** -1: the default colour. */
    protected int getIndicatorColor() {
        return -1;
    }

    /** In dp; -1: the default height. */
    protected int getIndicatorHeight() {
        return -1;
    }

    protected String getUrl() {
        return "";
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (mAgentWeb != null && mAgentWeb.handleKeyEvent(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        if (mAgentWeb != null) mAgentWeb.onDestroy();
        super.onDestroy();
    }
}
