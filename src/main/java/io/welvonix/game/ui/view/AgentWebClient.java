package io.welvonix.game.ui.view;

import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import io.welvonix.game.model.event.WebEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * The web page's client. A page asks the app for something by loading a "welvonix:" link:
 * welvonix://share?title=&url=&description= opens the share dialog, welvonix://find_cp closes the
 * page; WebPageActivity receives them as WebEvents. Other links load in the page.
 */
public class AgentWebClient extends WebViewClient {
    public static final String SCHEME = "welvonix";

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Uri uri = Uri.parse(url);
        // Links of every other scheme, http and https included, return false, so the WebView loads
        // them itself.
        if (!SCHEME.equals(uri.getScheme())) {
            return false;
        }
        // getQueryParameter decodes the values and gives null for a parameter the link leaves out.
        if ("share".equals(uri.getHost())) {
            WebEvent event = new WebEvent("WebEvent.intercept.share");
            event.title = uri.getQueryParameter("title");
            event.url = uri.getQueryParameter("url");
            event.description = uri.getQueryParameter("description");
            EventBus.getDefault().post(event);
        } else if ("find_cp".equals(uri.getHost())) {
            EventBus.getDefault().post(new WebEvent("WebEvent.intercept.find.cp"));
        }
        // Every welvonix: link is consumed. One with an unknown host does nothing and is never
        // loaded.
        return true;
    }
}
