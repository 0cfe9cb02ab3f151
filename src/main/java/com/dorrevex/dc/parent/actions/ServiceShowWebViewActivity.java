package com.dorrevex.dc.parent.actions;

import android.os.Bundle;

import com.dorrevex.dc.parent.R;
import com.dorrevex.library.hybrid.views.ProgressWebView;

/**
 * 用户协议和隐私政策页面
 */
public class ServiceShowWebViewActivity extends BaseAppCompatActivity {

    private ProgressWebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.activity_newpage_layout);
        getSupportActionBar().setTitle(R.string.service_show_title);
        String url = "file:///android_asset/service_show.html";
        mWebView.loadUrl(url);
        mWebView.setWebViewClientUrl(url);
    }

    @Override
    protected boolean isDisplayHomeAsUpEnabled() {
        return true;
    }

    @Override
    protected void setupViews() {
        mWebView = (ProgressWebView) findViewById(R.id.webview);
    }

    @Override
    protected void onDestroy() {
        mWebView.destroy();
        super.onDestroy();
    }
}
