/*
 * Hosts a web page in a ProgressWebView and passes file choices back to it. The address comes from
 * intent extras, and the page loads alongside a camera and storage permission request. onCreate
 * asks HybridNewActivityPermissionsDispatcher for the permissions, which may call
 * doCameraAndStorageNeedsPermission at once. Both that method and onCreate skip loading when
 * getUrl already returns an address. Because onCreate loads the page itself when getUrl is still
 * null, the page does not wait for the user's answer. File chooser callbacks stored through the
 * setters are completed in onActivityResult. Request code 11 turns a picked file path into a JSON
 * string for the static JsCallback. Back walks web history before leaving.
 */
package com.dorrevex.library.hybrid.actions;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.widget.Toast;

import com.dorrevex.library.hybrid.app.ActivityStack;
import com.dorrevex.library.hybrid.R;
import com.dorrevex.library.hybrid.StatusBarUtils;
import com.dorrevex.library.hybrid.UrlUtils;
import com.dorrevex.library.hybrid.safebridge.JsCallback;
import com.dorrevex.library.hybrid.views.ProgressWebView;

import java.io.File;
import java.util.regex.Matcher;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import permissions.dispatcher.PermissionRequest;

public class HybridNewActivity extends AppCompatActivity {
    /**
     * Static, so it is shared by every instance and outlives them; whichever caller set it last
     * receives the file result for request code 11.
     */
    private static JsCallback mJsCallback;
    protected ProgressWebView mWebView;
    /**
     * Single-Uri chooser callback used below API 21 together with FILECHOOSER_RESULTCODE;
     * uploadMessage plays the same role with Uri arrays from API 21 with REQUEST_SELECT_FILE.
     */
    public ValueCallback<Uri> mUploadMessage;
    public final static int FILECHOOSER_RESULTCODE = 2;
    public static final int REQUEST_SELECT_FILE = 100;
    public ValueCallback<Uri[]> uploadMessage;

    public static void setJsCallback(JsCallback jsCallback) {
        mJsCallback = jsCallback;
    }

    /**
     * 需要展示权限说明时，直接继续申请权限
     */
    void onCameraAndStorageShowRationale(PermissionRequest request) {
        request.proceed();
    }

    /**
     * 权限通过后，加载传入的页面地址
     */
    void doCameraAndStorageNeedsPermission() {
        // The extra is read again because this can run from the permission result, long after
        // onCreate's local copy is gone.
        String toolbarUrl = getIntent().getStringExtra("com.dorrevex.hybrid.KEY_TOOLBAR_URL");
        // onCreate may have loaded the page already; it is loaded once.
        if (toolbarUrl != null && mWebView.getUrl() == null) {
            if (!toolbarUrl.startsWith("http://") && !toolbarUrl.startsWith("https://") && !toolbarUrl.startsWith("file://"))
                toolbarUrl = UrlUtils.getBaseRequestUrl(mWebView).concat(toolbarUrl);
            mWebView.loadUrl(toolbarUrl);
            mWebView.setWebViewClientUrl(toolbarUrl);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityStack.addActivity(this);
        setContentView(R.layout.activity_newpage_layout);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null)
            actionBar.setDisplayHomeAsUpEnabled(true);
        mWebView = (ProgressWebView) findViewById(R.id.webview);
        final String toolbarTitle = getIntent().getStringExtra("com.dorrevex.hybrid.KEY_TOOLBAR_TITLE");
        String toolbarUrl = getIntent().getStringExtra("com.dorrevex.hybrid.KEY_TOOLBAR_URL");
        // The check runs after mWebView is assigned because, with permissions already held, it
        // loads the page synchronously through mWebView.
        HybridNewActivityPermissionsDispatcher.doCameraAndStorageNeedsPermissionWithCheck(HybridNewActivity.this);
        // The flag is matched as a plain substring anywhere in the address, so it may sit in the
        // query or the fragment.
        if (toolbarUrl != null && toolbarUrl.contains("notitle_webview=true")) {
            //隐藏标题栏
            StatusBarUtils.setStatusBarColor(this, R.color.black);
            toolbar.setVisibility(View.GONE);
            mWebView.isShowProgressBar(false);
        } else {
            toolbar.setVisibility(View.VISIBLE);
        }
        if (toolbarUrl != null) {
            // actionBar is the one just configured from the toolbar; the title is shown even when
            // the toolbar is hidden above.
            actionBar.setTitle(toolbarTitle);
            if (!toolbarUrl.startsWith("http://") && !toolbarUrl.startsWith("https://") && !toolbarUrl.startsWith("file://"))
                toolbarUrl = UrlUtils.getBaseRequestUrl(mWebView).concat(toolbarUrl);
            // With the permissions already held, the dispatcher above has loaded it.
            if (mWebView.getUrl() == null) {
                mWebView.loadUrl(toolbarUrl);
                mWebView.setWebViewClientUrl(toolbarUrl);
            }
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
        mWebView.clearCacheCookie();
        // CookieSyncManager.getInstance throws unless createInstance has run first, so this call
        // must stay before the sync below.
        CookieSyncManager.createInstance(this);
        // CookieManager is shared by the whole process, so this removes cookies for every web view
        // in the app, not just this page.
        CookieManager.getInstance().removeAllCookie();
        CookieSyncManager.getInstance().sync();
        // The clients are detached and JavaScript is disabled before destroy so no page or client
        // callback reaches the finishing activity during teardown.
        mWebView.setWebChromeClient(null);
        mWebView.setWebViewClient(null);
        mWebView.getSettings().setJavaScriptEnabled(false);
        mWebView.clearCache(true);
        mWebView.destroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home)
            finish();
        if (id == R.id.actionbar_item_refresh)
            mWebView.reload();
        return super.onOptionsItemSelected(item);
    }

    /**
     * 权限被拒绝时，用Toast提醒用户开启该权限
     */
    void OnCameraAndStoragePermissionDenied() {
        // A denial only shows this message; the page loaded by onCreate stays open.
        Toast.makeText(this, R.string.alert_permission_apply_message, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // From API 21 the array callback is used; parseResult yields null when the chooser was
        // cancelled, which tells the page that no file was picked.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (requestCode == REQUEST_SELECT_FILE) {
                if (uploadMessage == null)
                    return;
                uploadMessage.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data));
                // Each chooser callback is cleared after one delivery, so a stale result cannot
                // reach the page twice.
                uploadMessage = null;
            }
        } else if (requestCode == FILECHOOSER_RESULTCODE) {
            if (mUploadMessage == null)
                return;
            Uri result = null;
            // Any result other than RESULT_OK, or missing data, delivers null to the page.
            if (data != null && resultCode == RESULT_OK)
                result = data.getData();
            mUploadMessage.onReceiveValue(result);
            mUploadMessage = null;
        } else {
            // This branch is only reached below API 21, for request codes other than
            // FILECHOOSER_RESULTCODE.
            Toast.makeText(getBaseContext(), "Failed to Upload Image", Toast.LENGTH_LONG).show();
        }
        // Checked after the branches above and independent of them.
        if (requestCode == 11 && data != null) {
            String file_path = data.getStringExtra("result_file_path");
            try {
                // A picked file "/sdcard/a.pdf" of 2048 bytes ends as
                // [{'name':'a.pdf','size':2048,'path':'/sdcard/a.pdf'}]; a missing file gives size
                // 0 because File.length returns 0.
                JSONArray json = new JSONArray();
                File f = new File(file_path);
                JSONObject fileObj = new JSONObject();
                fileObj.put("name", f.getName());
                fileObj.put("size", f.length());
                fileObj.put("path", f.getAbsolutePath());
                json.put(fileObj);
                String result = json.toString();
                // org.json escapes "/" as "\/", and this strips every backslash, so
                // "\/sdcard\/a.pdf" becomes "/sdcard/a.pdf". It runs before the quote swap on the
                // next line.
                result = result.replaceAll(Matcher.quoteReplacement("\\"), "");
                result = result.replaceAll("\"", "'");
                mJsCallback.onClickCallback(result);
            } catch (JSONException | JsCallback.JsCallbackException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Stores the pending chooser callback that onActivityResult completes and then clears.
     */
    public void setmUploadMessage(ValueCallback<Uri> valueCallback) {
        mUploadMessage = valueCallback;
    }
    public ValueCallback<Uri> getmUploadMessage() {
        return mUploadMessage;
    }
    public void setuploadMessage(ValueCallback<Uri[]> valueCallback) {
        uploadMessage = valueCallback;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Without this forwarding the dispatcher never sees the answer and neither the load nor
        // the denial message follows a prompt.
        HybridNewActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @Override
    public void onBackPressed() {
        // Back first steps through the web view's own history and leaves the activity only when
        // there is none.
        if (mWebView.canGoBack())
            mWebView.goBack();
        else
            super.onBackPressed();
    }
}
