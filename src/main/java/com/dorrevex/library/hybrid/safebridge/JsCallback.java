package com.dorrevex.library.hybrid.safebridge;

import android.webkit.WebView;

import java.lang.ref.WeakReference;

/**
 * A JavaScript function of a page that the app answers later: onClickCallback(result) runs
 * function(result) in that page, result being a JavaScript literal.
 */
public class JsCallback {

    private final WeakReference<WebView> webViewRef;
    private final String function;

    public JsCallback(WebView webView, String function) {
        this.webViewRef = new WeakReference<>(webView);
        this.function = function;
    }

    public void onClickCallback(String result) throws JsCallbackException {
        WebView webView = webViewRef.get();
        if (webView == null)
            throw new JsCallbackException("the page of " + function + " is gone");
        webView.evaluateJavascript(function + "(" + result + ")", null);
    }

    public static class JsCallbackException extends Exception {
        public JsCallbackException(String message) {
            super(message);
        }
    }
}
