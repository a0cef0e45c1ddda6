/*
 * In-app web page built on AgentWeb's BaseAgentWebActivity. The URL and title come from the
 * URL_KEY and TITLE_KEY intent extras, and the page is hosted in the container view. WebView
 * settings are tuned for zoomable, wide-viewport pages. The activity is registered on the default
 * EventBus from onCreate to onDestroy. WebEvent messages delivered on the main thread either open
 * a share dialog or close the page.
 */
package io.welvonix.game.ui.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebViewClient;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.just.agentweb.BaseAgentWebActivity;

import flyn.StatusBarUtil;

import io.welvonix.game.R;
import io.welvonix.game.model.event.WebEvent;
import io.welvonix.game.ui.view.AgentWebClient;
import io.welvonix.game.utils.AnalyticsTracker;
import io.welvonix.game.utils.ShareUtils;
import io.welvonix.game.utils.ToastUtils;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class WebPageActivity extends BaseAgentWebActivity {

    public static final String URL_KEY = "url";
    public static final String TITLE_KEY = "title";

    @Bind(R.id.standard_title_text)
    TextView mStandardTitleText;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering early lets events arrive while the page loads. The matching unregister in
        // onDestroy runs before super.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_web_page);
        StatusBarUtil.setStatusBarColor(this, ToastUtils.getColor(R.color.white));
        // ButterKnife.bind must follow setContentView so the title view exists in the inflated
        // layout.
        ButterKnife.bind(this);
        String title = getIntent().getStringExtra(TITLE_KEY);
        mStandardTitleText.setText(title);
        WebSettings webSettings = mAgentWeb.getAgentWebSettings().getWebSettings();
        // Pinch zoom is allowed without on-screen controls, and wide viewport plus overview mode
        // fit the page width to the screen.
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
    }



    @Nullable @Override protected WebViewClient getWebViewClient() {
        return new AgentWebClient();
    }

    @NonNull @Override protected ViewGroup getAgentWebParent() {
        return findViewById(R.id.container);
    }

    public void onBackArrowClicked(View v) {
        finish();
    }

    @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Keys go to AgentWeb first so Back can step through page history. Only keys it does not
        // handle reach the default handling.
        return ((mAgentWeb != null && mAgentWeb.handleKeyEvent(keyCode, event)) || super.onKeyDown(keyCode, event));
    }

        @Override
        protected int getIndicatorColor() {
            return Color.parseColor("#ff0000");
        }

    @Override
    protected int getIndicatorHeight() {
        return 0;
    }

    @Nullable @Override
    protected String getUrl() {
        // This is null when the extra is absent, as Intent.getStringExtra returns for a missing
        // key.
        return getIntent().getStringExtra(URL_KEY);
    }


    public void onTitleRightTextClicked(View view) {
    }

    @Override protected void onDestroy() {
        // Unregistering before super.onDestroy means no event is delivered to an activity that is
        // being torn down.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWebEvent(WebEvent event) {
        // Only the two intercept strings are handled; any other value falls to the empty default
        // and is ignored.
        switch (event.intent) {
            case "WebEvent.intercept.share":

                // The share dialog uses the title, url and description carried by the event, and a
                // share is recorded for analytics.
                ShareUtils.showUrlShareDialog(this, event.title, event.url, event.description);
                AnalyticsTracker.trackShareEvent(this);
                break;
            case "WebEvent.intercept.find.cp":
                // The find-cp event is recorded, and then this page closes.
                AnalyticsTracker.trackFindCpEvent(this);
                finish();
                break;
            default:
        }
    }
}
