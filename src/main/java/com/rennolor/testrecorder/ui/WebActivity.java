/*
 * Shows a web page in a WebView. onCreate binds the views, reads the target address from the "url"
 * intent extra and calls initWebview, which sets up the WebView, installs the page and progress
 * callbacks and starts the load. After each page finishes, the page's isApp function is called
 * with the value 2, and any SSL error cancels the load. The progress bar is visible while loading
 * and hidden at 100. The back key is routed to onBackPressed.
 */
package com.rennolor.testrecorder.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.rennolor.testrecorder.R;

public class WebActivity extends Base2Activity {

    WebView mWebView;
    String url;
    String title;
    TextView textView;
    ProgressBar pb_loading;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        textView = findViewById(R.id.text);
        mWebView = findViewById(R.id.webView);
        pb_loading = findViewById(R.id.pb_loading);
        ImageView add = findViewById(R.id.add);



        Intent intent = getIntent();
        // Precondition: the caller must put the page address under "url", because initWebview
        // passes it straight to loadUrl.
        url = intent.getStringExtra("url");
        title = intent.getStringExtra("版本更新");
        // The header always shows this fixed text; the title field read above is not used for it.
        textView.setText("版本更新");

        // This must run after the findViewById calls above, because initWebview and its callbacks
        // use mWebView and pb_loading.
        initWebview();
    }

    @Override
    public void initData() {

    }

    @Override
    protected void initListener() {

    }

    private void initWebview() {
        /**webview设置项**/
        WebSettings webSettings = mWebView.getSettings();
        //不保存密码
        webSettings.setSavePassword(false);
        //启用JavaScript
        webSettings.setJavaScriptEnabled(true);
        // 不允许文件URL中的JS访问其他文件URL
        webSettings.setAllowFileAccessFromFileURLs(false);
        /*不允许文件URL中的JS访问任意来源*/
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        /*按内容宽度缩放加载页面*/
        webSettings.setLoadWithOverviewMode(true);
        //支持缩放
        webSettings.setSupportZoom(true);
        //自适应屏幕
        webSettings.setUseWideViewPort(true);
        //单列布局
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);//去除缩放按钮

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView webView, String s, Bitmap bitmap) {

            }

            @Override
            public void onPageFinished(WebView view, String url) {

                super.onPageFinished(view, url);

                if (mWebView != null) {
                    // The call is injected as a javascript: URL after every finished load, so the
                    // page must define isApp for it to have any effect.
                    mWebView.loadUrl("javascript:isApp(" + 2 + ")");
                }

            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Cancelling refuses the connection on any certificate problem, so such pages stay
                // unloaded.
                handler.cancel();
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {
            /**加载进度回调**/
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Visibility is set on every callback so the bar reappears when a later navigation
                // starts. For example, progress 10, 60, 100 shows the bar at 10 and 60 and hides
                // it at 100.
                pb_loading.setVisibility(View.VISIBLE);
                pb_loading.setProgress(newProgress);
                if (newProgress == 100) {
                    pb_loading.setVisibility(View.GONE);
                }
                super.onProgressChanged(view, newProgress);
            }
        });
        mWebView.loadUrl(url);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Returning true consumes the key, so the default key handling never runs and the
            // WebView's own history is not stepped back here.
            onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
