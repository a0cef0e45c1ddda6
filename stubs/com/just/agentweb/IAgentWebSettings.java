// Stand-in for AgentWeb's IAgentWebSettings: gives access to the WebView's WebSettings.
package com.just.agentweb;

import android.webkit.WebSettings;

public interface IAgentWebSettings {
    WebSettings getWebSettings();
}
