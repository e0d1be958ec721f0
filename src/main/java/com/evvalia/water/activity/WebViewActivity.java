/*
 * Shows a web page inside the app. The title comes from the "mytitle" intent extra and the URL
 * from "bundleData". JavaScript is on, the cache is preferred over the network, and zoom is turned
 * off.
 */
package com.evvalia.water.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.evvalia.water.R;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView (R.layout.activity_webview)
public class WebViewActivity extends BaseFragmentActivity {

    @ViewInject (R.id.webView)
    WebView webView;

    @Override
    public void initListener() {

    }

    @Override
    public void reqData() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        reqData();
    }

    @Override
    public void initView() {
        // A null extra gives a null title; there is no fallback text.
        mTitleBar.setTitle(getIntent().getStringExtra("mytitle"));

    }

    @Event(value = {
            })
    private void setClick(View view) {
        switch (view.getId()) {

        }
    }

    @Override
    public void initData() {
        // The URL string is passed straight from the intent extra, with no check.
        webView.loadUrl(getIntent().getStringExtra("bundleData"));
        WebSettings settings = webView.getSettings();
        //支持JavaScript
        settings.setJavaScriptEnabled(true);
        //优先使用缓存
        settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        //禁用放大缩小
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(false);


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The try block means an exception from destroy is only printed, so onDestroy itself does
        // not fail. Nulling the field drops the activity's reference to the destroyed view.
        try {
            webView.destroy();
            webView = null;
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
