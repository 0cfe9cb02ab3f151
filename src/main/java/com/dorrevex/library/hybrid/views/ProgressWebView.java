/*
 * Sets up a WebView that draws its own horizontal progress bar as a child view. It installs a
 * chrome client that both drives that bar and injects UserInfoStore as "HostApp". The bar depends
 * on two inputs: the showProgressBar flag set through isShowProgressBar, and the progress reported
 * on each load. Link handling is installed only when setWebViewClientUrl is called.
 */
package com.dorrevex.library.hybrid.views;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;

import com.dorrevex.library.hybrid.actions.HybridNewActivity;
import com.dorrevex.library.hybrid.common.UserInfoStore;
import com.dorrevex.library.hybrid.safebridge.InjectedChromeClient;

/**
 * The app's web view: JavaScript on, a thin loading bar at the top, the "HostApp" bridge to
 * UserInfoStore, and file choosers of the page answered through HybridNewActivity.
 */
public class ProgressWebView extends WebView {

    private final ProgressBar progressBar;
    private boolean showProgressBar = true;

    public ProgressWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        // This is 3 dp in pixels, truncated: at density 2.75 it is 8.25, giving 8.
        int height = (int) (3 * getResources().getDisplayMetrics().density);
        // WebView is an AbsoluteLayout, so these params place the bar at x 0, y 0 across the full
        // width.
        addView(progressBar, new AbsoluteLayout.LayoutParams(LayoutParams.MATCH_PARENT, height, 0, 0));
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        setWebChromeClient(new ProgressChromeClient());
    }

    public void isShowProgressBar(boolean show) {
        // The flag is read again on every later progress step, so a hidden bar stays hidden
        // through the loads that follow.
        showProgressBar = show;
        progressBar.setVisibility(show ? VISIBLE : GONE);
    }

    /**
     * Keeps the pages that follow url in this view; other schemes (tel:, mailto: ...) go to the
     * app that handles them.
     */
    public void setWebViewClientUrl(String url) {
        setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                String scheme = request.getUrl().getScheme();
                // Returning false lets the view load these links itself.
                if ("http".equals(scheme) || "https".equals(scheme) || "file".equals(scheme))
                    return false;
                try {
                    // If no app handles the link, it is only logged, and returning true still
                    // keeps the view from loading it.
                    getContext().startActivity(new Intent(Intent.ACTION_VIEW, request.getUrl()));
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                return true;
            }
        });
    }

    public void clearCacheCookie() {
        clearCache(true);
        // The cookie manager is shared by every web view of the app, so their cookies are removed
        // too.
        CookieManager.getInstance().removeAllCookies(null);
    }

    /**
     * It is an inner class so it can reach the view's bar and flag; getContext() inside it is the
     * web view's context.
     */
    private class ProgressChromeClient extends InjectedChromeClient {

        ProgressChromeClient() {
            super("HostApp", UserInfoStore.class);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // super runs first so the bridge is injected on every step.
            super.onProgressChanged(view, newProgress);
            // Example: progress 100 hides the bar even when the flag is on.
            progressBar.setVisibility(showProgressBar && newProgress < 100 ? VISIBLE : GONE);
            progressBar.setProgress(newProgress);
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            // Returning false without calling the callback tells the WebView that no chooser was
            // shown.
            if (!(getContext() instanceof HybridNewActivity))
                return false;
            HybridNewActivity activity = (HybridNewActivity) getContext();
            // An earlier chooser that never got an answer is closed with null before its callback
            // is replaced, so each callback is answered once.
            if (activity.uploadMessage != null)
                activity.uploadMessage.onReceiveValue(null);
            activity.setuploadMessage(filePathCallback);
            try {
                activity.startActivityForResult(fileChooserParams.createIntent(), HybridNewActivity.REQUEST_SELECT_FILE);
            } catch (ActivityNotFoundException e) {
                // The stored callback is dropped and false is returned, which leaves the request
                // to the WebView.
                activity.setuploadMessage(null);
                return false;
            }
            return true;
        }
    }
}
