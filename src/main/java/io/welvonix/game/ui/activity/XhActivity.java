/*
 * Plain Activity that shows a full-screen WebView for the URL passed in the "message" intent
 * extra. onCreate reads the URL and then builds the WebView. The WebView gets JavaScript, DOM
 * storage, databases, file access and an app cache in the app's cache directory. Links clicked in
 * the page load in the same WebView, and downloads are handed to another app through an
 * ACTION_VIEW intent. The Back key walks the WebView history before leaving.
 */
package io.welvonix.game.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

public class XhActivity  extends Activity {
    private WebView webView;
    private String url;

    /**
     * 初始化WebView
     */
    private void initWebView() {

        webView = new WebView(this);
        WebSettings webSettings = webView.getSettings();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // API >= 19 (4.4 or later): remote debugging only in a debuggable build
            webView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        }

        webSettings.setAllowFileAccess(true);// 设置允许加载本地文件html  file协议
        webSettings.setAppCacheEnabled(true);// 允许缓存
        webSettings.setDomStorageEnabled(true);
        // The app cache lives under the application's cache directory.
        webSettings.setAppCachePath(getApplication().getCacheDir().getAbsolutePath());
        webSettings.setDatabaseEnabled(true);

        // 启用javascript
        webSettings.setJavaScriptEnabled(true);

        // 绑定下载监听
        webView.setDownloadListener(new ExternalDownloadListener());
        webView.setLayoutParams(new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
        // The WebView itself becomes the whole content view; no layout resource is inflated.
        setContentView(webView);
        webView.loadUrl(url);
        // The client is set after loadUrl. From then on, link clicks load in this WebView, and
        // returning true stops the system from opening them elsewhere.
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // url must be set before initWebView, which loads it at once.
        url = intent.getStringExtra("message");
        initWebView(); // 初始化webview
    }


    /**
     * WebView物理键监听，返回按钮事件
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When there is history, Back steps back and the key is consumed. Otherwise onBackPressed
        // runs, and the key also goes on to the default handler.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            //触发callback退回上一步
            if (webView.canGoBack()){
                webView.goBack();
                return true;
            }
            onBackPressed();
        }
        return super.onKeyDown(keyCode, event);

    }

    /**
     * 下载监听
     *
     */
    class ExternalDownloadListener implements DownloadListener {
        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            // Only the download URL is used; the other arguments are ignored, and the system
            // chooses the app that handles the link.
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        }
    }

}
