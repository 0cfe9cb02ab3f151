/*
 * Shows a web page, typically a video, in a hardware-accelerated ProgressWebView under a toolbar,
 * with the title and address taken from intent extras. onCreate registers the activity with
 * ActivityStack, resolves the address and loads it. The menu lets the user go up or reload. Pause
 * and resume are passed on to the web view, and onDestroy unregisters the activity before tearing
 * the web view down.
 */
package com.dorrevex.library.hybrid.actions;

import android.os.Bundle;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;

import com.dorrevex.library.hybrid.app.ActivityStack;
import com.dorrevex.library.hybrid.R;
import com.dorrevex.library.hybrid.UrlUtils;
import com.dorrevex.library.hybrid.views.ProgressWebView;

public class H5VideoPlayerActivity extends AppCompatActivity {

    private ProgressWebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityStack.addActivity(this);
        // The window flag is added before setContentView so the views inflated from the layout,
        // including the web view, are drawn with hardware acceleration.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        setContentView(R.layout.activity_h5_video_player_layout);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null)
            actionBar.setDisplayHomeAsUpEnabled(true);
        mWebView = (ProgressWebView) findViewById(R.id.video_webview);
        String toolbarTitle = getIntent().getStringExtra("com.dorrevex.hybrid.KEY_TOOLBAR_TITLE");
        String toolbarUrl = getIntent().getStringExtra("com.dorrevex.hybrid.KEY_TOOLBAR_URL");
        // Without the URL extra nothing is loaded and the toolbar title is left unchanged; the
        // title extra is only used when an address exists.
        if (toolbarUrl != null) {
            actionBar.setTitle(toolbarTitle);
            if (!toolbarUrl.startsWith("http://") && !toolbarUrl.startsWith("https://"))
                toolbarUrl = UrlUtils.getBaseRequestUrl(mWebView).concat(toolbarUrl);
            mWebView.loadUrl(toolbarUrl);
            // The web view client is given the same resolved address that was loaded, not the raw
            // extra.
            mWebView.setWebViewClientUrl(toolbarUrl);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.hybrid_actionbar_menus, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityStack.removeActivity(this);
        // Cookies are cleared and loading is stopped while the web view is still usable; nothing
        // may touch mWebView after destroy.
        mWebView.clearCacheCookie();
        mWebView.stopLoading();
        mWebView.destroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The two id checks are independent, and the superclass handler runs for every item
        // whatever matched.
        if (id == android.R.id.home)
            finish();
        if (id == R.id.actionbar_item_refresh)
            mWebView.reload();
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Forwarding pause lets the web view suspend its page processing while the activity is
        // hidden; onResume undoes it.
        mWebView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mWebView.onResume();
    }
}
