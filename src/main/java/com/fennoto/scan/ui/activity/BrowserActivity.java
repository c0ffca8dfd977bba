/*
 * Shows a web page or an HTML string in a WebView, driven by the web_url and web_title intent
 * extras. A non-empty title goes straight into the header; otherwise the page's own title fills it
 * once received. Settings are applied before loading so they hold for the first page.
 */
package com.fennoto.scan.ui.activity;

import android.net.http.SslError;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fennoto.scan.R;
import com.fennoto.scan.base.BaseActivity;

public class BrowserActivity extends BaseActivity {
    private WebView webview ;
    private String web_url , web_title;
    @Override
    protected int getContentView() {
        return R.layout.activity_browser;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        webview = findViewById(R.id.webview);
        web_url = getIntent().getStringExtra("web_url");

        web_title = getIntent().getStringExtra("web_title");
        // With no title extra, a chrome client waits for the page title, and a null title leaves
        // the header unset.
        if(!TextUtils.isEmpty(web_title)){
            initTitle(R.mipmap.ic_back1,web_title);
        }else{
            webview.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onReceivedTitle(WebView view, String title) {
                    if (title != null) { // 使用网页标题作为页面标题
                        initTitle(R.mipmap.ic_back1,title);
                    }
                }
            });
        }

        WebSettings settings = webview.getSettings();
        if(settings != null){
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                settings.setLoadsImagesAutomatically(true);
            } else {
                settings.setLoadsImagesAutomatically(false);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // 允许https页面加载http资源
                settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
            }
            // Each load skips the cache and fetches from the network.
            settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
            settings.setDomStorageEnabled(true);     //打开本地DOM storage 缓存。
            settings.setJavaScriptEnabled(true);  //如果访问的页面中有Javascript，则webview必须设置支持Javascript
            settings.setDefaultTextEncodingName("UTF-8");
            settings.setJavaScriptCanOpenWindowsAutomatically(true);
            webview.setWebViewClient(new MyWebViewClient());
            settings.setSupportZoom(true);
        }
        if (!TextUtils.isEmpty(web_url)) {
            // A value starting with http, which includes https, loads as a URL; anything else
            // renders as raw HTML with no base URL, so "<p>Hi</p>" shows that paragraph.
            if (web_url.startsWith("http")) {
                webview.loadUrl(web_url);
            } else {
                webview.loadDataWithBaseURL(null, web_url, "text/html", "utf-8", null);
            }
        }



    }
    private class MyWebViewClient extends WebViewClient {

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // A certificate error aborts the load instead of letting it proceed.
            handler.cancel();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }
    }
}
