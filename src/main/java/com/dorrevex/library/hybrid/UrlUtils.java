package com.dorrevex.library.hybrid;

import android.webkit.WebView;

import com.dorrevex.library.hybrid.common.UserInfoStore;

/**
 * Base address that relative page paths are joined to: the server the user chose.
 */
public class UrlUtils {

    public static String getBaseRequestUrl(WebView webView) {
        return UserInfoStore.getBaseRequestUrl(webView.getContext());
    }
}
