package com.dorrevex.dc.parent.actions;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.dorrevex.dc.parent.R;
import com.dorrevex.library.hybrid.UrlUtils;
import com.dorrevex.library.hybrid.views.ProgressWebView;

/**
 * 学生相关模块页面（9901-9909）：页面地址已带当前用户信息（userinfo，含学生列表），由页面切换学生
 */
public class StudentChangeWebviewActivity extends BaseAppCompatActivity {

    private ProgressWebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.activity_newpage_layout);
        getSupportActionBar().setTitle(getIntent().getStringExtra("com.dorrevex.hybrid.KEY_TOOLBAR_TITLE"));
        String url = getIntent().getStringExtra("com.dorrevex.hybrid.KEY_TOOLBAR_URL");
        if (!url.startsWith("http://") && !url.startsWith("https://"))
            url = UrlUtils.getBaseRequestUrl(mWebView).concat(url);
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
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.hybrid_actionbar_menus, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.actionbar_item_refresh)
            mWebView.reload();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        if (mWebView.canGoBack())
            mWebView.goBack();
        else
            super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        mWebView.destroy();
        super.onDestroy();
    }
}
